/*
 * Serializable holder for a list of ISearchCommonResponseData items whose list is created on first
 * add.
 */
package com.ralmetix.medicalimaging.customerview.isearch.download;

import com.ralmetix.medicalimaging.bean.isearch.ISearchCommonResponseData;

import java.io.Serializable;
import java.util.ArrayList;

public class ISearchZhiNanDownloadListModule implements Serializable {
    private ArrayList<ISearchCommonResponseData> downloadFileList;

    public ArrayList<ISearchCommonResponseData> getDownloadFileList() {
        return downloadFileList;
    }

    public void setDownloadFileList(ArrayList<ISearchCommonResponseData> downloadFileList) {
        this.downloadFileList = downloadFileList;
    }

    /**
     * The list starts out null until addItem or setDownloadFileList sets it. Adding to an empty
     * holder creates the list first.
     */
    public void addItem(ISearchCommonResponseData item) {
        if (downloadFileList == null) {
            downloadFileList = new ArrayList<>();
        }
        downloadFileList.add(item);
    }
}
