/*
 * Holds one titled section of a search response: a title string and its ISearchCommonResponseData
 * content, both read through getters only.
 */
package com.ralmetix.medicalimaging.bean.isearch;

import java.io.Serializable;

public class NewMainSearchResponseData implements Serializable {
    private String title;
    private ISearchCommonResponseData content;

    public String getTitle() {
        return title;
    }

    public ISearchCommonResponseData getContent() {
        return content;
    }
}
