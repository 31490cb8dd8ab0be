/*
 * Response wrapper whose nested response holds caseList, a list of forum ThreadListResponse items,
 * so each case uses the forum's thread type.
 */
package com.ralmetix.medicalimaging.bean.isearch;

import com.ralmetix.medicalimaging.bean.forum.ThreadListResponse;
import com.ralmetix.medicalimaging.net.parent.ResponseVo;
import java.io.Serializable;
import java.util.List;

public class IsearchGetDiseaseCaseResponseVo extends ResponseVo {
    private ResponseBean response;

    public ResponseBean getResponse() {
        return response;
    }

    public static class ResponseBean implements Serializable {
        private List<ThreadListResponse> caseList;

        public List<ThreadListResponse> getCaseList() {
            return caseList;
        }
    }
}
