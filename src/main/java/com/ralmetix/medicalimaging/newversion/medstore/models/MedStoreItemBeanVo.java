/*
 * ResponseVo subclass whose response holds data_list, a list of MedStoreItemModel. That list can
 * go straight to MSScribedAdapter.setDatas, which treats null as empty.
 */
package com.ralmetix.medicalimaging.newversion.medstore.models;

import com.ralmetix.medicalimaging.net.parent.ResponseVo;
import java.io.Serializable;
import java.util.List;

public class MedStoreItemBeanVo extends ResponseVo {
    private ResponseBean response;

    public ResponseBean getResponse() {
        return response;
    }

    public static class ResponseBean implements Serializable {
        private List<MedStoreItemModel> data_list;

        public List<MedStoreItemModel> getData_list() {
            return data_list;
        }
    }
}
