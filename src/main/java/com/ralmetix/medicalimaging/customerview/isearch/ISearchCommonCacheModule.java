/*
 * Serializable holder for one list of response items; the setter stores the given reference and
 * the getter returns that same reference.
 */
package com.ralmetix.medicalimaging.customerview.isearch;

import com.ralmetix.medicalimaging.bean.isearch.ISearchCommonResponseData;

import java.io.Serializable;
import java.util.List;

public class ISearchCommonCacheModule implements Serializable{
    private List<ISearchCommonResponseData> mISearchCommonResponseDatas;

    public List<ISearchCommonResponseData> getISearchCommonResponseDatas() {
        return mISearchCommonResponseDatas;
    }

    public void setISearchCommonResponseDatas(List<ISearchCommonResponseData> ISearchCommonResponseDatas) {
        mISearchCommonResponseDatas = ISearchCommonResponseDatas;
    }
}
