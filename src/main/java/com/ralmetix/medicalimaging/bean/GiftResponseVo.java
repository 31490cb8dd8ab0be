/*
 * Reply wrapper that adds a GiftInfoBean payload, under response, to the common ResponseVo fields.
 */
package com.ralmetix.medicalimaging.bean;

import com.ralmetix.medicalimaging.net.parent.ResponseVo;

public class GiftResponseVo extends ResponseVo{

    private GiftInfoBean response;

    public GiftInfoBean getResponse() {
        return response;
    }

    public void setResponse(GiftInfoBean response) {
        this.response = response;
    }
}
