/*
 * Reads a user search result into a list of SearchUser beans. After the base parse, items are read
 * only when getCode() is "0". The raw text is then parsed again, and each object in "resultList" →
 * "userLists" becomes one bean. The list lives in a field that getList reads and setList replaces,
 * and each parse call appends to it.
 */
package com.ralmetix.medicalimaging.parse;

import android.text.TextUtils;

import com.ralmetix.medicalimaging.bean.usercenter.SearchUser;
import com.ralmetix.medicalimaging.request.BaseParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseSearchUser extends BaseParser {

	private ArrayList<SearchUser> list = new ArrayList<SearchUser>();
	
	@Override
	public void parse(String json) {
		super.parse(json);
		
		// Any code other than "0", including a null code, leaves the list untouched.
		boolean success = TextUtils.equals(getCode(), "0");
		try {
			if (success) {
				// Only the JSONObject constructor here can throw. Its JSONException is caught and
				// logged, and the list stays as it was.
				JSONObject obj = new JSONObject(json).optJSONObject("resultList");
				JSONArray array = null;
				// A missing "resultList" object or a missing "userLists" array each end the parse
				// with nothing added.
				if (obj != null) {
					 array = obj.optJSONArray("userLists");
					if (array != null) {
						for (int i = 0; i < array.length(); i++) {
							SearchUser bean = new SearchUser();
							// obj is reused for each element. An element that is not an object
							// gives null and is skipped without adding a bean.
							obj = array.optJSONObject(i);
							if (obj != null) {
								bean.setId(obj.optString("id"));
								bean.setSpecialty_name(obj.optString("specialty_name"));
								bean.setUsername(obj.optString("username"));
								bean.setHead_ico(obj.optString("head_ico"));
								bean.setVerified_status(obj.optString("verified_status"));
								bean.setAdmin_level(obj.optString("admin_level"));
								bean.setIs_expert(obj.optInt("is_expert"));
								bean.setThread(obj.optString("thread"));
								bean.setRegistrationID(obj.optString("registrationID"));
								bean.setIs_show(obj.optString("is_show"));
								bean.setFollow_status(obj.optInt("follow_status"));
								bean.setPractice_hospital(obj.optString("practice_hospital"));
								bean.setPost_title(obj.optString("post_title"));
								bean.setTruename(obj.optString("truename"));
								bean.setIs_expert(obj.optInt("is_expert"));
								bean.setExpert_info(obj.optString("expert_info"));
								bean.setIs_full(obj.optInt("is_full"));
								bean.setFee(obj.optString("fee"));
								list.add(bean);
							}
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public ArrayList<SearchUser> getList() {
		return list;
	}

	/**
	 * Replaces the list instance, and later parse calls append into the new one.
	 */
	public void setList(ArrayList<SearchUser> list) {
		this.list = list;
	}

}
