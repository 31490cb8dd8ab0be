package com.ralmetix.medicalimaging.bean.isearch;

public class IsearchGetDiseaseVideoResponseVo {
}
