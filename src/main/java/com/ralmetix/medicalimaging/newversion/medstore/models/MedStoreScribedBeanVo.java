/*
 * Wraps a ResponseVo payload in a nested ResponseBean that carries two separate lists of
 * MedStoreItemModel, data_list and old_data_list. The getters return the lists as stored, so a
 * list never set comes back null.
 */
package com.ralmetix.medicalimaging.newversion.medstore.models;

import com.ralmetix.medicalimaging.net.parent.ResponseVo;

import java.util.List;

public class MedStoreScribedBeanVo extends ResponseVo {

    private ResponseBean response;

    public ResponseBean getResponse() {
        return response;
    }

    public void setResponse(ResponseBean response) {
        this.response = response;
    }

    /**
     * Static nested, so it can be created without an enclosing MedStoreScribedBeanVo instance.
     */
    public static class ResponseBean {
        private List<MedStoreItemModel> data_list;
        private List<MedStoreItemModel> old_data_list;

        public List<MedStoreItemModel> getData_list() {
            return data_list;
        }

        public void setData_list(List<MedStoreItemModel> data_list) {
            this.data_list = data_list;
        }

        public List<MedStoreItemModel> getOld_data_list() {
            return old_data_list;
        }

        public void setOld_data_list(List<MedStoreItemModel> old_data_list) {
            this.old_data_list = old_data_list;
        }

    }

    /**
     * These two constants keep distinct values, 0 and 1, so code comparing against them can tell
     * them apart.
     */
    public static final int ITEM = 0;
    public static final int SECTION = 1;
}
