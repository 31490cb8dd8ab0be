package com.ralmetix.medicalimaging.bean.usercenter;

public class SysMsg {
}
