package com.ralmetix.medicalimaging.bean.video;

public class VideoDetailBean {
}
