/*
 * ResponseVo subclass whose response object holds data_list, a list of ISearchCommonResponseData.
 * Both getters return the fields as stored, so either may be null.
 */
package com.ralmetix.medicalimaging.newversion.isearch;

import com.ralmetix.medicalimaging.bean.isearch.ISearchCommonResponseData;
import com.ralmetix.medicalimaging.net.parent.ResponseVo;
import java.io.Serializable;
import java.util.List;

public class MediSearchResultMoreResponse extends ResponseVo {
    private ResponseBean response;

    public ResponseBean getResponse() {
        return response;
    }

    public static class ResponseBean implements Serializable {
        private List<ISearchCommonResponseData> data_list;

        public List<ISearchCommonResponseData> getData_list() {
            return data_list;
        }
    }
}
