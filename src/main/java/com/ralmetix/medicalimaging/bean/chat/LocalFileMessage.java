package com.ralmetix.medicalimaging.bean.chat;

public class LocalFileMessage {
}
