/*
 * Nine lowercase constants that classify a file, with directory and a catch-all other among them.
 */
package com.ralmetix.medicalimaging.activity.filemessage.bean;

public enum  FileMsgType {

    directory,txt,zip,video,music,image,apk,other,pdf;

}
