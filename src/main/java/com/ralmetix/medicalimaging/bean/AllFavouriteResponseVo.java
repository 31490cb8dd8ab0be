/*
 * A ResponseVo whose response object carries one list of AllFavouriteResponseData; both the
 * response and its list are null unless filled.
 */
package com.ralmetix.medicalimaging.bean;

import com.ralmetix.medicalimaging.net.parent.ResponseVo;
import java.io.Serializable;
import java.util.List;

public class AllFavouriteResponseVo extends ResponseVo {
    private ResponseBean response;

    public ResponseBean getResponse() {
        return response;
    }

    public static class ResponseBean implements Serializable {
        private List<AllFavouriteResponseData> list;

        public List<AllFavouriteResponseData> getList() {
            return list;
        }
    }
}
