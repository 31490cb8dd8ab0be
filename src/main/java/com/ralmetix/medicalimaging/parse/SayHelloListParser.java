/*
 * Collects greeting entries from the top-level "response" array into SayHelloUser objects. Each
 * object combines the two user ids and the message with profile fields from the nested
 * "uid1_userinfo" object. When there is no JSON object or there are no entries, parse overwrites
 * the response code with "-1" or "-3", so callers can tell those cases apart through the code.
 * Results build up in a list read through getHelloUser.
 */
package com.ralmetix.medicalimaging.parse;

import com.ralmetix.medicalimaging.bean.SayHelloUser;
import com.ralmetix.medicalimaging.request.BaseParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SayHelloListParser extends BaseParser {
	/**
	 * Final and never cleared, so each parse appends to what earlier calls added.
	 */
	private final List<SayHelloUser> mHelloUsers = new ArrayList<SayHelloUser>();

	@Override
	public void parse(String response) {
		super.parse(response);
		parseData();
	}

	public List<SayHelloUser> getHelloUser() {
		return mHelloUsers;
	}

	private void parseData() {
		JSONObject jsonObject = getJsonObject();
		// No code check comes before this; the code is replaced only in these two failure
		// branches.
		if (jsonObject == null) {
			setCode("-1");
		} else {
			JSONArray jsonArray = jsonObject.optJSONArray("response");
			// A missing array, a non-array value and a zero-length array all lead to "-3".
			if (jsonArray == null || jsonArray.length() == 0) {
				setCode("-3");
			} else {
				for (int i = 0; i < jsonArray.length(); i++) {
					SayHelloUser sayHelloUser = new SayHelloUser();
					JSONObject resObj = jsonArray.optJSONObject(i);
					sayHelloUser = new SayHelloUser();
					sayHelloUser.setUid1(resObj.optString("uid1"));
					sayHelloUser.setUid2(resObj.optString("uid2"));
					sayHelloUser.setMessage(resObj.optString("message"));
					JSONObject userInfoObj = resObj.optJSONObject("uid1_userinfo");
					// An entry is added only when it has uid1_userinfo; entries without it are
					// dropped even though their ids and message were already read.
					if (userInfoObj != null) {
						sayHelloUser.setAdmin_level(userInfoObj.optString("admin_level"));
						sayHelloUser.setExpert_info(userInfoObj.optString("expert_info"));
						sayHelloUser.setFollow_status(userInfoObj.optString("follow_status"));
						sayHelloUser.setHead_ico(userInfoObj.optString("head_ico"));
						sayHelloUser.setIs_expert(userInfoObj.optString("is_expert"));
						sayHelloUser.setIs_new_hello(userInfoObj.optString("is_new_hello"));
						sayHelloUser.setPost_title(userInfoObj.optString("post_title"));
						sayHelloUser.setPractice_hospital(userInfoObj.optString("practice_hospital"));
						sayHelloUser.setSpecialty_name(userInfoObj.optString("specialty_name"));
						sayHelloUser.setThread(userInfoObj.optString("thread"));
						sayHelloUser.setTruename(userInfoObj.optString("truename"));
						sayHelloUser.setUsername(userInfoObj.optString("username"));
						sayHelloUser.setVerified_status(userInfoObj.optString("verified_status"));
						// is_read gets an explicit default of 0, while isinside relies on optInt's
						// implicit 0.
						sayHelloUser.setIsread(userInfoObj.optInt("is_read",0));
						sayHelloUser.setSex(userInfoObj.optString("sex"));
						sayHelloUser.setIsinside(userInfoObj.optInt("isinside"));
						mHelloUsers.add(sayHelloUser);
					}
				}
			}
		}
	}
}
