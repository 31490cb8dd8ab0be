/*
 * Response subclass whose payload is a plain list of AttentionData items rather than a wrapper
 * bean; getResponse returns null until setResponse assigns it.
 */
package com.ralmetix.medicalimaging.net.response;

import com.ralmetix.medicalimaging.bean.usercenter.AttentionData;
import com.ralmetix.medicalimaging.net.parent.ResponseVo;

import java.util.List;

public class MDTResponse extends ResponseVo {


    private List<AttentionData> response;

    public List<AttentionData> getResponse() {
        return response;
    }

    public void setResponse(List<AttentionData> response) {
        this.response = response;
    }

}
