/*
 * Serializable holder for a list of FileMsgBean entries, filled either by handing over a whole
 * list or by adding items one at a time.
 */
package com.ralmetix.medicalimaging.bean;

import com.ralmetix.medicalimaging.activity.filemessage.bean.FileMsgBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 本地下载pdf实体类
 */

public class FileMsgLocalPDF implements Serializable {
    private ArrayList<FileMsgBean> mFileMsgBeen;

    public ArrayList<FileMsgBean> getDownloadFileList() {
        return mFileMsgBeen;
    }

    public void setDownloadFileList(ArrayList<FileMsgBean> fileMsgBeen) {
        this.mFileMsgBeen = fileMsgBeen;
    }

    /**
     * The list is created on first use, so getDownloadFileList returns null until a list is set or
     * an item is added. After setDownloadFileList, additions go into the caller's own list.
     */
    public void addItem(FileMsgBean fileMsgBean){
        if (mFileMsgBeen==null){
            mFileMsgBeen=new ArrayList<>();
        }
        mFileMsgBeen.add(fileMsgBean);
    }
}
