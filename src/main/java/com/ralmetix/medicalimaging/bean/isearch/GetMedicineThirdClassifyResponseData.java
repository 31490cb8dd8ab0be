/*
 * One titled group of search results: a title plus its data_list of ISearchCommonResponseData
 * entries, both read-only here.
 */
package com.ralmetix.medicalimaging.bean.isearch;

import java.io.Serializable;
import java.util.List;

public class GetMedicineThirdClassifyResponseData implements Serializable {
    private String title;
    private List<ISearchCommonResponseData> data_list;

    public String getTitle() {
        return title;
    }

    public List<ISearchCommonResponseData> getData_list() {
        return data_list;
    }
}
