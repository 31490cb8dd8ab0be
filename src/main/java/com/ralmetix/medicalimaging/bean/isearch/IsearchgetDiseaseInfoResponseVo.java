package com.ralmetix.medicalimaging.bean.isearch;

public class IsearchgetDiseaseInfoResponseVo {
}
