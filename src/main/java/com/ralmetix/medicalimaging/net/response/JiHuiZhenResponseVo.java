package com.ralmetix.medicalimaging.net.response;

public class JiHuiZhenResponseVo {
}
