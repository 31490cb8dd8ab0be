package com.ralmetix.medicalimaging.bean.isearch;

public class ISearchGetAllIndexesResponseVo {
}
