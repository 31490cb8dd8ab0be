/*
 * Builds a two-level list of specialties from the reply's response array: each
 * SpecialtyResponseBean carries an id, name and sort plus a content list of SpecialtyContentBean
 * children. parse runs the base parsing before parseData reads getJsonObject. The list is made
 * fresh on each parse that finds a non-empty array.
 */
package com.ralmetix.medicalimaging.parse;

import com.ralmetix.medicalimaging.bean.usercenter.SpecialtyContentBean;
import com.ralmetix.medicalimaging.bean.usercenter.SpecialtyResponseBean;
import com.ralmetix.medicalimaging.request.BaseParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpecialtyParser extends BaseParser {

    /**
     * Stays null until a reply with a non-empty response array is parsed, and keeps the previous
     * result when a later reply has none; callers of the getter must allow for null.
     */
    private List<SpecialtyResponseBean> mSpecialtyResponseList;

    @Override
    public void parse(String json) {
        super.parse(json);
        parseData();
    }

    private void parseData() {
        if (this.getJsonObject() == null)
            return;
        JSONArray responseArray = this.getJsonObject().optJSONArray(
                "response");
        if (responseArray == null || responseArray.length() == 0)
            return;
        mSpecialtyResponseList = new ArrayList<SpecialtyResponseBean>();
        for (int i = 0; i < responseArray.length(); i++) {
            JSONObject subObject = responseArray.optJSONObject(i);
            // Only entries that have a content key become beans; others are dropped, so the list
            // may hold fewer items than the array, or none at all.
            if (subObject.has("content")) {
                SpecialtyResponseBean mSpecialtyResponseBean = new SpecialtyResponseBean();
                String id = subObject.optString("id");
                String name = subObject.optString("name");
                String sort = subObject.optString("sort");
                mSpecialtyResponseBean.setId(id);
                mSpecialtyResponseBean.setName(name);
                mSpecialtyResponseBean.setSort(sort);
                JSONArray subArray = subObject.optJSONArray("content");
                List<SpecialtyContentBean> mSpecialtyContentBeans = new ArrayList<SpecialtyContentBean>();
                for (int j = 0; j < subArray.length(); j++) {
                    JSONObject contentObject = subArray.optJSONObject(j);
                    SpecialtyContentBean mSpecialtyContentBean = new SpecialtyContentBean();
                    mSpecialtyContentBean.setId(contentObject.optString("id"));
                    mSpecialtyContentBean.setParent_id(contentObject.optString("parent_id"));
                    // isSelected is kept as a string, while the two counts are read as ints and
                    // become 0 when absent.
                    mSpecialtyContentBean.setIsSelected(contentObject.optString("isSelected"));
                    mSpecialtyContentBean.setSort(contentObject.optString("sort"));
                    mSpecialtyContentBean.setThread_name(contentObject.optString("thread_name"));
                    mSpecialtyContentBean.setType_weight_count(contentObject.optInt("type_weight_count"));
                    mSpecialtyContentBean.setAction_count(contentObject.optInt("action_count"));
                    mSpecialtyContentBeans.add(mSpecialtyContentBean);
                }
                mSpecialtyResponseBean.setContent(mSpecialtyContentBeans);
                mSpecialtyResponseList.add(mSpecialtyResponseBean);

            }
        }

    }

    public List<SpecialtyResponseBean> getmSpecialtyResponseList() {
        return mSpecialtyResponseList;
    }
}
