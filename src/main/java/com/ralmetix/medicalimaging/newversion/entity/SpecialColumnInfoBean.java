package com.ralmetix.medicalimaging.newversion.entity;

public class SpecialColumnInfoBean {
}
