/*
 * A folder's id and name: the id is read-only while setFolder_name lets the name be replaced in
 * place.
 */
package com.ralmetix.medicalimaging.bean;

import java.io.Serializable;

public class GetUserFolderResponseData implements Serializable {
    private String folder_id;
    private String folder_name;

    public String getFolder_id() {
        return folder_id;
    }

    public String getFolder_name() {
        return folder_name;
    }

    public void setFolder_name(String folder_name) {
        this.folder_name = folder_name;
    }
}
