/*
 * Wraps a ResponseVo payload in a nested ResponseBean that pairs a card_list of MedStoreItemModel
 * with a data_list of MedStoreSectionModel. Both lists are returned as stored, so a list never set
 * comes back null.
 */
package com.ralmetix.medicalimaging.newversion.medstore.models;

import com.ralmetix.medicalimaging.net.parent.ResponseVo;

import java.util.List;

public class MedStoreSectionBeanVo extends ResponseVo {

    private ResponseBean response;

    public ResponseBean getResponse() {
        return response;
    }

    public void setResponse(ResponseBean response) {
        this.response = response;
    }

    public static class ResponseBean {

        private List<MedStoreItemModel> card_list;
        /**
         * Its element type differs from card_list, and from the data_list of the same name in
         * MedStoreScribedBeanVo.
         */
        private List<MedStoreSectionModel> data_list;

        public List<MedStoreItemModel> getCard_list() {
            return card_list;
        }

        public void setCard_list(List<MedStoreItemModel> card_list) {
            this.card_list = card_list;
        }

        public List<MedStoreSectionModel> getData_list() {
            return data_list;
        }

        public void setData_list(List<MedStoreSectionModel> data_list) {
            this.data_list = data_list;
        }
    }
}
