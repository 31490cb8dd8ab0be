package com.ralmetix.medicalimaging.bean;

public class UrlTextBean {
}
