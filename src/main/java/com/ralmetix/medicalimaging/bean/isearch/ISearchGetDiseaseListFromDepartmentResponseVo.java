/*
 * Response wrapper that extends ResponseVo; its nested response holds diseaseList, a flat list of
 * ISearchCommonResponseData entries that can only be read through getters.
 */
package com.ralmetix.medicalimaging.bean.isearch;

import com.ralmetix.medicalimaging.net.parent.ResponseVo;
import java.io.Serializable;
import java.util.List;

public class ISearchGetDiseaseListFromDepartmentResponseVo extends ResponseVo {
    private ResponseBean response;

    public ResponseBean getResponse() {
        return response;
    }

    public static class ResponseBean implements Serializable {
        private List<ISearchCommonResponseData> diseaseList;

        public List<ISearchCommonResponseData> getDiseaseList() {
            return diseaseList;
        }
    }
}
