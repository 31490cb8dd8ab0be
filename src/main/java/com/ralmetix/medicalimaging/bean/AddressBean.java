package com.ralmetix.medicalimaging.bean;

public class AddressBean {
}
