/*
 * Serializable holder for a list_type string plus two lists: data of ISearchCommonResponseData and
 * data_list of GetMedicineThirdClassifyResponseData. Each setter stores the given reference and
 * each getter returns it unchanged.
 */
package com.ralmetix.medicalimaging.bean.isearch;

import java.io.Serializable;
import java.util.List;

public class GetMedicineSecondClassifyResponseData implements Serializable{

    /**
     * Kept as text; nothing here links its value to which list is filled.
     */
    private String list_type;
    private List<ISearchCommonResponseData> data;
    private List<GetMedicineThirdClassifyResponseData> data_list;

    public String getList_type() {
        return list_type;
    }

    public void setList_type(String list_type) {
        this.list_type = list_type;
    }

    public List<ISearchCommonResponseData> getData() {
        return data;
    }

    public void setData(List<ISearchCommonResponseData> data) {
        this.data = data;
    }

    public List<GetMedicineThirdClassifyResponseData> getData_list() {
        return data_list;
    }

    public void setData_list(List<GetMedicineThirdClassifyResponseData> data_list) {
        this.data_list = data_list;
    }
}
