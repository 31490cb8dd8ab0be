/*
 * Response subclass holding a single SearchContent object as its payload; getResponse returns the
 * stored reference, null until setResponse assigns one.
 */
package com.ralmetix.medicalimaging.net.response;

import com.ralmetix.medicalimaging.bean.forum.SearchContent;
import com.ralmetix.medicalimaging.net.parent.ResponseVo;

/**
 * 类描述：查询，包含文章和用户
 */

public class SearchMixResponseVo extends ResponseVo {
    private SearchContent response;

    public SearchContent getResponse() {
        return response;
    }

    public void setResponse(SearchContent response) {
        this.response = response;
    }

}
