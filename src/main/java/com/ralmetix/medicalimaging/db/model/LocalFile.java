/*
 * Serializable holder for a downloaded file's name, storage path, type, download URL and size. It
 * is built and read only through its getters and setters, which do no checking.
 */
package com.ralmetix.medicalimaging.db.model;

import java.io.Serializable;

/**
 * A downloaded file (guide, literature, shared pdf) as a row of MoveFileUtil's "allfile" table.
 */
public class LocalFile implements Serializable {
    private String name;
    private String path;
    private String fileType;
    private String download_url;
    /**
     * The size is kept as text, so its unit and format are whatever the code filling it wrote;
     * nothing here parses it.
     */
    private String size;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getDownload_url() {
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
