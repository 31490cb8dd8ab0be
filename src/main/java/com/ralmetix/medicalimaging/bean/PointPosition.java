package com.ralmetix.medicalimaging.bean;

public class PointPosition {
}
