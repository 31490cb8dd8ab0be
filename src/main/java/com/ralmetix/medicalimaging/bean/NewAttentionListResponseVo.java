package com.ralmetix.medicalimaging.bean;

public class NewAttentionListResponseVo {
}
