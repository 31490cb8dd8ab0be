package com.ralmetix.medicalimaging.bean.forum;

public class SearchTag {
}
