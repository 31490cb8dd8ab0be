package com.ralmetix.medicalimaging.net.parent;

public class ResponseVo {
}
