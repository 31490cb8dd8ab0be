/*
 * A ResponseVo whose response is a list of entries that each carry only a read-only logo_url
 * string.
 */
package com.ralmetix.medicalimaging.bean;

import com.ralmetix.medicalimaging.net.parent.ResponseVo;
import java.io.Serializable;
import java.util.List;

public class GetNewBadgesResponseVo extends ResponseVo {
    private List<ResponseBean> response;

    public List<ResponseBean> getResponse() {
        return response;
    }

    public static class ResponseBean implements Serializable {
        private String logo_url;

        public String getLogo_url() {
            return logo_url;
        }
    }
}
