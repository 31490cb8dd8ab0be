/*
 * Carries a drug-list reply: the inherited ResponseVo fields plus one DataBean holding two
 * separate lists of ISearchCommonResponseData.
 */
package com.ralmetix.medicalimaging.bean.isearch;

import com.ralmetix.medicalimaging.net.parent.ResponseVo;

import java.util.List;

public class ISearchGetDrugListResponseVo extends ResponseVo{

    private DataBean response;

    public DataBean getResponse() {
        return response;
    }

    public void setResponse(DataBean response) {
        this.response = response;
    }

    /**
     * Static nested, so it is built without an outer instance. data_list and medicine_data_list
     * are independent and either may be null. The getters hand back the stored lists rather than
     * copies, so changes through them alter this bean.
     */
    public static class DataBean {
        private List<ISearchCommonResponseData> data_list;
        private List<ISearchCommonResponseData> medicine_data_list;

        public List<ISearchCommonResponseData> getData_list() {
            return data_list;
        }

        public void setData_list(List<ISearchCommonResponseData> data_list) {
            this.data_list = data_list;
        }

        public List<ISearchCommonResponseData> getMedicine_data_list() {
            return medicine_data_list;
        }

        public void setMedicine_data_list(List<ISearchCommonResponseData> medicine_data_list) {
            this.medicine_data_list = medicine_data_list;
        }

    }
}
