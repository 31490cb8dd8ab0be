/*
 * A ResponseVo whose response object holds the list of GetUserFolderResponseData folders; either
 * level is null until filled.
 */
package com.ralmetix.medicalimaging.bean;

import com.ralmetix.medicalimaging.net.parent.ResponseVo;
import java.io.Serializable;
import java.util.List;

public class GetUserFolderResponseVo extends ResponseVo {
    private ResponseBean response;

    public ResponseBean getResponse() {
        return response;
    }

    public static class ResponseBean implements Serializable {
        private List<GetUserFolderResponseData> list;

        public List<GetUserFolderResponseData> getList() {
            return list;
        }
    }
}
