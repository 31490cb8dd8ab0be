/*
 * Parses the friend list shown on the message page into AttentionData entries and their SortModel
 * form from UserBusinessUtils.filledData. Both lists are final and are cleared on every parse
 * before the code check, so a non-"0" code leaves them empty. Entries come from the "response"
 * array of the object returned by getJsonObject, in array order.
 */
package com.ralmetix.medicalimaging.parse;

import android.text.TextUtils;

import com.ralmetix.medicalimaging.bean.SortModel;
import com.ralmetix.medicalimaging.bean.usercenter.AttentionData;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.utils.controller.UserBusinessUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParserChatAttention extends BaseParser {
    private final ArrayList<AttentionData> list = new ArrayList<>();
    private final ArrayList<SortModel> sortModels = new ArrayList<>();

    /**
     * 消息页面的 好友数据 解析
     */
    @Override
    public void parse(String data) {
        super.parse(data);
        list.clear();
        sortModels.clear();
        boolean equals = TextUtils.equals(getCode(), "0");
        if (equals) {
            JSONObject data_json = getJsonObject();
            JSONArray followListArr = data_json.optJSONArray("response");
            if (followListArr != null) {
                for (int i = 0; i < followListArr.length(); i++) {
                    AttentionData bean = new AttentionData();
                    JSONObject followObj = followListArr.optJSONObject(i);
                    if (followObj != null) {
                        // "id" fills both followers and id, and "thread_name" is stored as the
                        // specialty.
                        bean.setFollowers(followObj.optString("id"));
                        bean.setSpecialty(followObj.optString("thread_name"));
                        bean.setUsername(followObj.optString("username"));
                        bean.setHead_ico(followObj.optString("head_ico"));
                        bean.setIs_expert(followObj.optString("is_expert"));
                        bean.setPost_title(followObj.optString("post_title"));
                        bean.setPractice_hospital(followObj.optString("practice_hospital"));
                        bean.setTruename(followObj.optString("truename"));
                        bean.setVerified_status(followObj.optString("verified_status"));
                        bean.setAdmin_level(followObj.optString("admin_level"));
                        bean.setIn_group(followObj.optString("in_group") + "");
                        bean.setFollow_status(followObj.optInt("follow_status"));
                        bean.setId(followObj.optString("id"));
                        bean.setIsinside(followObj.optInt("isinside"));
                        bean.setSex(followObj.optString("sex"));
                        bean.setLevel(followObj.optInt("level"));
                        // Members with in_group "1" start selected; any other value, including the
                        // empty string a missing key gives, starts unselected.
                        if ("1".equals(bean.getIn_group())) {
                            bean.setIs_selected(true);
                        } else {
                            bean.setIs_selected(false);
                        }
                        list.add(bean);
                    }
                }
                // Converted only after every entry has been read, so sortModels reflects the whole
                // list; with no "response" array both lists stay empty.
                sortModels.addAll(UserBusinessUtils.filledData(list));
            }
        }
    }

    public ArrayList<AttentionData> getList() {
        return list;
    }

    public ArrayList<SortModel> getSortModels() {
        return sortModels;
    }


}
