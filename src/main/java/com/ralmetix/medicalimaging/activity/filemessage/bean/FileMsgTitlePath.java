/*
 * Mutable holder that pairs a nameState string with a path string through plain getters and
 * setters, with no checks or defaults beyond null.
 */
package com.ralmetix.medicalimaging.activity.filemessage.bean;

public class FileMsgTitlePath {
    private String nameState;

    private String path;

    public String getNameState() {
        return nameState;
    }

    public void setNameState(String nameState) {
        this.nameState = nameState;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

}
