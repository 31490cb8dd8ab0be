/*
 * A ResponseVo whose response object carries index_list, the list of GetModuleIndexResponseData
 * entries; both levels stay null unless filled.
 */
package com.ralmetix.medicalimaging.bean;

import com.ralmetix.medicalimaging.net.parent.ResponseVo;
import java.io.Serializable;
import java.util.List;

public class GetModuleIndexResponseVo extends ResponseVo {
    private ResponseBean response;

    public ResponseBean getResponse() {
        return response;
    }

    public static class ResponseBean implements Serializable {
        private List<GetModuleIndexResponseData> index_list;

        public List<GetModuleIndexResponseData> getIndex_list() {
            return index_list;
        }
    }
}
