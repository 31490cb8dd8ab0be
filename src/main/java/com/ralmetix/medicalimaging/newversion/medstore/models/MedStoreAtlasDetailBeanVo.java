/*
 * Carries a single MedStoreItemModel as the response payload of a ResponseVo, through one getter
 * and setter with no other logic.
 */
package com.ralmetix.medicalimaging.newversion.medstore.models;

import com.ralmetix.medicalimaging.net.parent.ResponseVo;

public class MedStoreAtlasDetailBeanVo extends ResponseVo {

    private MedStoreItemModel response;

    public MedStoreItemModel getResponse() {
        return response;
    }

    public void setResponse(MedStoreItemModel response) {
        this.response = response;
    }

}
