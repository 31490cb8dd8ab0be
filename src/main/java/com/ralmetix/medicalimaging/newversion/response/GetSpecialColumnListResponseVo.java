/*
 * Response shape for a list of special-column entries: a ResponseVo whose response holds a List of
 * SpecialColumnResponseData; either the bean or the list may be null.
 */
package com.ralmetix.medicalimaging.newversion.response;

import com.ralmetix.medicalimaging.net.parent.ResponseVo;
import java.io.Serializable;
import java.util.List;

public class GetSpecialColumnListResponseVo extends ResponseVo {
    private ResponseBean response;

    public ResponseBean getResponse() {
        return response;
    }

    public static class ResponseBean implements Serializable {
        private List<SpecialColumnResponseData> homeIndexList;

        public List<SpecialColumnResponseData> getHomeIndexList() {
            return homeIndexList;
        }
    }
}
