/*
 * Response wrapper whose response payload is one plain string rather than a nested bean.
 */
package com.ralmetix.medicalimaging.bean.isearch;

import com.ralmetix.medicalimaging.net.parent.ResponseVo;

public class ISearchYingTengResponseVo extends ResponseVo {
    private String response;

    public String getResponse() {
        return response;
    }
}
