package com.ralmetix.medicalimaging.bean;

public class GetModuleIndexResponseVo {
}
