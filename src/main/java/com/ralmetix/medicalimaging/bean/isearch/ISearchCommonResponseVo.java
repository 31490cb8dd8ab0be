/*
 * Wraps a search reply: the inherited ResponseVo fields plus a response object and a nav_list of
 * ISearchCommonResponseData entries. Both are null until set, and the getters return the stored
 * references unchanged.
 */
package com.ralmetix.medicalimaging.bean.isearch;

import com.ralmetix.medicalimaging.net.parent.ResponseVo;

import java.util.List;

public class ISearchCommonResponseVo extends ResponseVo {
    private ISearchCommonResponse response;
    private List<ISearchCommonResponseData> nav_list;

    public List<ISearchCommonResponseData> getNav_list() {
        return nav_list;
    }

    public void setNav_list(List<ISearchCommonResponseData> nav_list) {
        this.nav_list = nav_list;
    }

    public ISearchCommonResponse getResponse() {
        return response;
    }

    public void setResponse(ISearchCommonResponse response) {
        this.response = response;
    }

}
