/*
 * Reads a user-list response that comes in one of two shapes. When "response" is an object, its
 * department_list and local_list arrays become two AttentionData lists. When it is an array, each
 * entry becomes an AttentionData wrapped in an ObjectBean with type 2. Only one shape is handled
 * per parse, because the object branch returns early. parse runs the base parser and then
 * parseData, which reads the document through getJsonObject.
 */
package com.ralmetix.medicalimaging.parse;

import com.ralmetix.medicalimaging.bean.ObjectBean;
import com.ralmetix.medicalimaging.bean.usercenter.AttentionData;
import com.ralmetix.medicalimaging.request.BaseParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DaRenThreadParser extends BaseParser {

    /**
     * Wrapped entries from the array shape; appended to on each parse and never cleared.
     */
    private ArrayList<ObjectBean> list = new ArrayList<ObjectBean>();
    private ArrayList<AttentionData> departmentList = new ArrayList<AttentionData>();//同科室的人
    private ArrayList<AttentionData> localList = new ArrayList<AttentionData>();//同地区的人

    @Override
    public void parse(String jsonString) {
        super.parse(jsonString);
        parseData();
    }

    private void parseData() {
        JSONObject jsonObject = getJsonObject();
        if (jsonObject == null)
            return;

        JSONObject response = jsonObject.optJSONObject("response");
        if (response != null) {
            // Both lists are replaced by fresh ones on each object-shaped parse. A missing array
            // yields an empty list rather than null, so these two getters never return null.
            departmentList = parseUsers(response.optJSONArray("department_list"));
            localList = parseUsers(response.optJSONArray("local_list"));
            // Returning here keeps the array branch from running; optJSONArray("response") would
            // give null for an object anyway.
            return;
        }

        // Reached when response is absent or not an object; an array here holds the flat list.
        JSONArray speArray = jsonObject.optJSONArray("response");
        if (speArray == null || speArray.length() == 0)
            return;

        for (int i = 0; i < speArray.length(); i++) {
            AttentionData bean = new AttentionData();
            ObjectBean objectBean = new ObjectBean();
            JSONObject sepcJson = null;

            sepcJson = speArray.optJSONObject(i);
            // Null or non-object entries are skipped, so the list can be shorter than the array.
            if (sepcJson != null) {
                bean.setId(sepcJson.optString("id"));
                bean.setSpecialty(sepcJson.optString("specialty_name"));

                bean.setUsername(sepcJson.optString("username"));
                bean.setTruename(sepcJson.optString("truename"));
                bean.setHead_ico(sepcJson.optString("head_ico"));
                bean.setVerified_status(sepcJson.optString("verified_status"));
                bean.setAdmin_level(sepcJson.optString("admin_level"));
                bean.setIs_expert(sepcJson.optString("is_expert"));
                bean.setFollowing_status(sepcJson.optInt("follow_status"));
                bean.setPractice_hospital(sepcJson.optString("practice_hospital"));
                bean.setPost_title(sepcJson.optString("post_title"));
                bean.setIs_expert(sepcJson.optString("is_expert"));
                bean.setExpert_info(sepcJson.optString("expert_info"));
                bean.setIs_new(sepcJson.optString("is_new"));
                bean.setAddtime(sepcJson.optString("addtime"));
                bean.setFollowers(sepcJson.optString("id"));

                // Every entry in list carries type 2 with an AttentionData as its object.
                objectBean.setType(2);
                objectBean.setObj(bean);
                list.add(objectBean);

            }
        }
    }

    public ArrayList<ObjectBean> getList() {
        return list;
    }

    public ArrayList<AttentionData> getDepartmentList() {
        return departmentList;
    }

    public ArrayList<AttentionData> getLocalList() {
        return localList;
    }

    /**
     * Same field mapping as the list above, for response.department_list and response.local_list.
     */
    private ArrayList<AttentionData> parseUsers(JSONArray array) {
        // Always returns a new list, and null input gives an empty one. For example, an array of
        // three objects with one null entry yields two users.
        ArrayList<AttentionData> users = new ArrayList<AttentionData>();
        if (array == null)
            return users;
        for (int i = 0; i < array.length(); i++) {
            JSONObject sepcJson = array.optJSONObject(i);
            if (sepcJson != null) {
                AttentionData bean = new AttentionData();
                bean.setId(sepcJson.optString("id"));
                bean.setSpecialty(sepcJson.optString("specialty_name"));
                bean.setUsername(sepcJson.optString("username"));
                bean.setTruename(sepcJson.optString("truename"));
                bean.setHead_ico(sepcJson.optString("head_ico"));
                bean.setVerified_status(sepcJson.optString("verified_status"));
                bean.setAdmin_level(sepcJson.optString("admin_level"));
                bean.setFollowing_status(sepcJson.optInt("follow_status"));
                bean.setPractice_hospital(sepcJson.optString("practice_hospital"));
                bean.setPost_title(sepcJson.optString("post_title"));
                bean.setIs_expert(sepcJson.optString("is_expert"));
                bean.setExpert_info(sepcJson.optString("expert_info"));
                bean.setIs_new(sepcJson.optString("is_new"));
                bean.setAddtime(sepcJson.optString("addtime"));
                bean.setFollowers(sepcJson.optString("id"));
                users.add(bean);
            }
        }
        return users;
    }

}
