/*
 * A Serializable holder for one picked item: its absolute path, its file name, a selected flag, a
 * video flag and two upload URLs. LocalPhotoActivity fills the path, name and flag; video and the
 * two URLs have no setters in this class.
 */
package com.ralmetix.medicalimaging.widget.imagepicker;

import java.io.Serializable;

/**
 * A picked or taken picture (or recorded video) waiting to be posted.
 */
public class PhotoInfo implements Serializable {
    /**
     * LocalPhotoActivity matches selections by this path.
     */
    private String pathAbsolute;
    private String fileName;
    private boolean selected;
    private boolean video;
    private String uploadVidoUrl;
    private String uploadCoverUrl;

    public String getPathAbsolute() {
        return pathAbsolute;
    }

    public void setPathAbsolute(String pathAbsolute) {
        this.pathAbsolute = pathAbsolute;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isVideo() {
        return video;
    }

    public String getUploadVidoUrl() {
        return uploadVidoUrl;
    }

    public String getUploadCoverUrl() {
        return uploadCoverUrl;
    }
}
