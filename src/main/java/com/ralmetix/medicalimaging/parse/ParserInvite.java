/*
 * Turns an invite-list response with code "0" into InviteBean objects, one per object element of
 * the top-level "response" array. Callers run parse first and then read the beans through getList,
 * and the entries build up in one list per parser instance.
 */
package com.ralmetix.medicalimaging.parse;

import android.text.TextUtils;

import com.ralmetix.medicalimaging.bean.forum.InviteBean;
import com.ralmetix.medicalimaging.request.BaseParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserInvite extends BaseParser {
    /**
     * Only ever appended to and never cleared, so calling parse twice on one instance yields both
     * batches in order.
     */
    private ArrayList<InviteBean> list = new ArrayList<>();
    private String count;

    @Override
    public void parse(String response) {
        super.parse(response);
        // getCode() is read only after super.parse has handled the same response, and any code
        // other than "0" leaves the list untouched.
        if (TextUtils.equals(getCode(), "0")) {
            try {
                JSONObject js = new JSONObject(response);
                // optJSONArray gives null when "response" is missing or is not an array, and then
                // nothing is added.
                JSONArray jsonArray = js.optJSONArray("response");
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        InviteBean ib = new InviteBean();
                        // Elements that are not objects come back as null and are skipped, so the
                        // list can be shorter than the array; the bean built for them is simply
                        // discarded.
                        JSONObject obj = jsonArray.optJSONObject(i);
                        if (obj != null) {
                            // Missing string keys become "" through optString, so these fields
                            // never hold null.
                            ib.setId(obj.optString("id"));
                            ib.setInvite_thread(obj.optString("invite_thread"));
                            ib.setUsername(obj.optString("username"));
                            ib.setHead_ico(obj.optString("head_ico"));
                            ib.setIs_myinvite(obj.optString("is_myinvite"));
                            ib.setInvitecount(obj.optString("invitecount"));
                            ib.setPractice_hospital(obj
                                    .optString("practice_hospital"));
                            ib.setPost_title(obj.optString("post_title"));
                            ib.setTruename(obj.optString("truename"));
                            // is_expert is read as a number, and a missing or non-numeric value
                            // becomes 0.
                            ib.setIs_expert(obj.optInt("is_expert"));
                            ib.setExpert_info(obj.optString("expert_info"));
                            ib.setVerified_status(obj
                                    .optString("verified_status"));
                            list.add(ib);
                        }
                    }
                }
            } catch (JSONException e) {
                // Only the JSONObject constructor can throw here; a malformed body is logged and
                // the list keeps what it held before.
                e.printStackTrace();
            }
        }
    }

    public String getCount() {
        return count;
    }

    public ArrayList<InviteBean> getList() {
        return list;
    }

}
