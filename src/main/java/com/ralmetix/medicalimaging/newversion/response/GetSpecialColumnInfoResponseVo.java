/*
 * Response shape for one special column's details: a ResponseVo whose response wraps a single
 * SpecialColumnInfoBean; callers must null-check both the response and getSpecialColumnInfo before
 * use.
 */
package com.ralmetix.medicalimaging.newversion.response;

import com.ralmetix.medicalimaging.net.parent.ResponseVo;
import com.ralmetix.medicalimaging.newversion.entity.SpecialColumnInfoBean;
import java.io.Serializable;

public class GetSpecialColumnInfoResponseVo extends ResponseVo {
    private ResponseBean response;

    public ResponseBean getResponse() {
        return response;
    }

    public static class ResponseBean implements Serializable {
        private SpecialColumnInfoBean specialColumnInfo;

        public SpecialColumnInfoBean getSpecialColumnInfo() {
            return specialColumnInfo;
        }
    }
}
