/*
 * Parses a contact list reply into ContactUser beans plus a count of new entries. After
 * super.parse, it acts only when getCode() is "0". It parses the raw response again, stores
 * num_new in newCount and turns each object in response.addresslist into one bean appended to
 * list. Any other code leaves both fields as they were.
 */
package com.ralmetix.medicalimaging.parse;

import android.text.TextUtils;

import com.ralmetix.medicalimaging.bean.usercenter.ContactUser;
import com.ralmetix.medicalimaging.request.BaseParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseContact extends BaseParser {

    /**
     * Initialized at construction and appended to by every successful parse; once setList replaces
     * it, parse appends to the replacement.
     */
    private ArrayList<ContactUser> list = new ArrayList<>();
    /**
     * Overwritten on each successful parse; optInt gives 0 when num_new is absent.
     */
    private int newCount;

    @Override
    public void parse(String response) {
        super.parse(response);

        if (TextUtils.equals(getCode(), "0")) {

            try {

                JSONObject obj = new JSONObject(response).optJSONObject("response");

                // A missing response object or addresslist array is not an error: the code stays
                // "0" and list is unchanged.
                if (obj != null) {


                    newCount = obj.optInt("num_new");

                    JSONArray arr = obj.optJSONArray("addresslist");

                    if (arr != null) {


                        for (int i = 0; i < arr.length(); i++) {

                            ContactUser bean = new ContactUser();

                            JSONObject object = arr.optJSONObject(i);

                            // Entries that are not JSON objects are skipped, and the bean built
                            // for them is dropped.
                            if (object != null) {

                                bean.setId(object.optString("id"));
                                bean.setSpecialty(object.optString("specialty"));
                                bean.setUsername(object.optString("username"));
                                bean.setHead_ico(object.optString("head_ico"));
                                bean.setVerified_status(object.optString("verified_status"));
                                bean.setAdmin_level(object.optString("admin_level"));
                                bean.setIs_expert(object.optInt("is_expert"));
                                // The server key is follow_status, stored through
                                // setFollowing_status.
                                bean.setFollowing_status(object.optString("follow_status"));
                                bean.setPractice_hospital(object.optString("practice_hospital"));
                                bean.setPost_title(object.optString("post_title"));
                                bean.setIs_expert(object.optInt("is_expert"));
                                bean.setExpert_info(object.optString("expert_info"));
                                bean.setCellphone(object.optString("cellphone"));
                                bean.setIs_new(object.optString("is_new"));
                                // 新增字段
                                bean.setAddtime(object.optString("addtime"));
                                bean.setSex(object.optString("sex"));
                                bean.setIsinside(object.optInt("isinside"));

                                list.add(bean);

                            }

                        }

                    }

                }


            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    public ArrayList<ContactUser> getList() {
        return list;
    }

    public void setList(ArrayList<ContactUser> list) {
        this.list = list;
    }

    public int getNewCount() {
        return newCount;
    }

    public void setNewCount(int newCount) {
        this.newCount = newCount;
    }
}
