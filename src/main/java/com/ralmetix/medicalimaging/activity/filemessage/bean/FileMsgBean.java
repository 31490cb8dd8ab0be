package com.ralmetix.medicalimaging.activity.filemessage.bean;

import java.io.Serializable;

/**
 * A local file picked to be sent in a chat or comment (pdf, or a recorded video with its uploaded urls).
 */
public class FileMsgBean implements Serializable {
    private String name;
    private String download_url;
    private long size;
    private FileMsgType fileMsgType;
    private String uploadVidoUrl;
    private String uploadCoverUrl;

    public String getName() {
        return name;
    }

    public String getDownload_url() {
        return download_url;
    }

    public long getSize() {
        return size;
    }

    public FileMsgType getFileMsgType() {
        return fileMsgType;
    }

    public String getUploadVidoUrl() {
        return uploadVidoUrl;
    }

    public String getUploadCoverUrl() {
        return uploadCoverUrl;
    }
}
