package com.ralmetix.medicalimaging.bean.search;

public class RelativeKeyWords {
}
