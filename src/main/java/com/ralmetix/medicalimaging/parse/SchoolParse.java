/*
 * Converts the reply's response array into SchoolBean objects with Gson and mirrors the latest
 * result in a list kept for later reads.
 */
package com.ralmetix.medicalimaging.parse;

import com.google.gson.reflect.TypeToken;
import com.ralmetix.medicalimaging.bean.SchoolBean;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.utils.GsonUtils;

import java.util.ArrayList;
import java.util.List;

public class SchoolParse extends BaseParser<List<SchoolBean>> {
    private final ArrayList<SchoolBean> schoolList = new ArrayList<>();

    @Override
    public List<SchoolBean> dealWithData(String json) {
        List<SchoolBean> data = GsonUtils.toList(getResponseArray().toString(), new TypeToken<List<SchoolBean>>() {
        }.getType());
        // Clearing first means the kept list holds only the schools from the most recent reply,
        // never an earlier one.
        schoolList.clear();
        schoolList.addAll(data);
        return data;
    }

    public ArrayList<SchoolBean> getSchoolList() {
        return schoolList;
    }
}
