package com.ralmetix.medicalimaging.activity.filemessage.bean;

public class FileMsgBean {
}
