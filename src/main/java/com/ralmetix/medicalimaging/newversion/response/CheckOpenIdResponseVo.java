/*
 * Carries a RegistResponse as the response payload of a ResponseVo through one getter and setter
 * with no checks; a payload never set reads back null.
 */
package com.ralmetix.medicalimaging.newversion.response;

import com.ralmetix.medicalimaging.bean.usercenter.RegistResponse;
import com.ralmetix.medicalimaging.net.parent.ResponseVo;

public class CheckOpenIdResponseVo extends ResponseVo {

    private RegistResponse response;


    public RegistResponse getResponse() {
        return response;
    }

    public void setResponse(RegistResponse response) {
        this.response = response;
    }

}
