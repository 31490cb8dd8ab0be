package com.ralmetix.medicalimaging.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A text with the urls found in it, so that each can be made clickable.
 */
public class UrlTextBean implements Serializable {

    private String mContent;
    private List<String> mUrlList;

    public String getmContent() {
        return mContent;
    }

    public void setmContent(String mContent) {
        this.mContent = mContent;
    }

    public List<String> getmUrlList() {
        return mUrlList;
    }

    public void setmUrlList(List<String> mUrlList) {
        this.mUrlList = mUrlList;
    }
}
