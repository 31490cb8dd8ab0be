/*
 * Builds MyFriendsBean entries from a follow-list response with code "0". It reads a "response"
 * object that holds a "count" string and a "follow_list" array. The count and the beans are kept
 * on the parser instance and read through getCount and getList after parse returns. Each array
 * element that is a JSON object becomes one bean, in array order.
 */
package com.ralmetix.medicalimaging.parse;

import android.text.TextUtils;

import com.ralmetix.medicalimaging.bean.forum.MyFriendsBean;
import com.ralmetix.medicalimaging.request.BaseParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserMyFriend extends BaseParser {
    /**
     * Appended to across calls and never cleared, so a second parse on the same instance extends
     * the earlier results.
     */
    private ArrayList<MyFriendsBean> list = new ArrayList<>();
    /**
     * Stays null until a successful response with a "response" object is parsed; if that object
     * lacks "count", it becomes "".
     */
    private String count;

    @Override
    public void parse(String response) {
        super.parse(response);
        // Any code other than "0" leaves both count and the list as they were.
        if (TextUtils.equals(getCode(), "0")) {
            try {
                JSONObject js = new JSONObject(response);
                // Here "response" is an object, unlike the array form used for invites; if it is
                // missing or is an array, nothing is read.
                JSONObject jsonObject = js.optJSONObject("response");
                if (jsonObject != null) {
                    count = jsonObject.optString("count");
                    // A missing "follow_list" still lets count be set, giving a count alongside an
                    // unchanged list.
                    JSONArray jsonArray = jsonObject.optJSONArray("follow_list");
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            MyFriendsBean mb = new MyFriendsBean();
                            JSONObject obj = jsonArray.optJSONObject(i);
                            // Elements that are not objects are dropped, so the list can grow by
                            // less than the array length.
                            if (obj != null) {
                                mb.setAddtime(obj.optString("addtime"));
                                mb.setFollowers(obj.optString("followers"));
                                mb.setFollowing_status(obj
                                        .optString("following_status"));
                                mb.setSpecialty(obj.optString("specialty"));
                                mb.setUsername(obj.optString("username"));
                                mb.setHead_ico(obj.optString("head_ico"));
                                mb.setExpert_info(obj.optString("expert_info"));
                                mb.setUser_level(obj.optString("user_level"));
                                mb.setPractice_hospital(obj
                                        .optString("practice_hospital"));
                                mb.setPost_title(obj.optString("post_title"));
                                mb.setTruename(obj.optString("truename"));
                                // is_expert is the only numeric field: an absent or non-numeric
                                // value becomes 0, while the string fields fall back to "".
                                mb.setIs_expert(obj.optInt("is_expert"));
                                mb.setVerified_status(obj
                                        .optString("verified_status"));
                                list.add(mb);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                // Logged and swallowed; only a body that is not a JSON object reaches here.
                e.printStackTrace();
            }
        }
    }

    public String getCount() {
        return count;
    }

    public ArrayList<MyFriendsBean> getList() {
        return list;
    }

}
