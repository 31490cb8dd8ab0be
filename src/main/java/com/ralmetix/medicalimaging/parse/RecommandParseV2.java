/*
 * Turns a recommended-users response into ObjectBean wrappers around AttentionData, one per object
 * element of the top-level "response" array. Each wrapper is given type 1. The method reads
 * getJsonObject without checking a response code and appends to the list that getList exposes.
 */
package com.ralmetix.medicalimaging.parse;

import android.text.TextUtils;

import com.ralmetix.medicalimaging.bean.ObjectBean;
import com.ralmetix.medicalimaging.bean.usercenter.AttentionData;
import com.ralmetix.medicalimaging.request.BaseParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommandParseV2 extends BaseParser {

	/**
	 * Appended to on each parse and never cleared.
	 */
	private ArrayList<ObjectBean> list = new ArrayList<ObjectBean>();

	@Override
	public void parse(String response) {
		super.parse(response);
		parseData();
	}

	private void parseData() {

		JSONObject jsonObject = getJsonObject();

		if (jsonObject != null) {

			JSONArray speArray = jsonObject.optJSONArray("response");

			// A null or empty array adds nothing.
			if (speArray != null && speArray.length() != 0) {
				for (int i = 0; i < speArray.length(); i++) {
					AttentionData bean = new AttentionData();
					// A wrapper and a bean are made for every index, but only those whose element
					// is an object are kept.
					ObjectBean objectBean = new ObjectBean();
					JSONObject sepcJson = speArray.optJSONObject(i);
					if (sepcJson != null) {
						bean.setId(sepcJson.optString("id"));
						bean.setSex(sepcJson.optString("sex"));
						// isinside arrives as text and is converted only when non-empty, so a
						// missing key leaves the bean's default; "1", for example, becomes 1.
						String is = sepcJson.optString("isinside");
						if(!TextUtils.isEmpty(is))
							bean.setIsinside(Integer.valueOf(is));
						bean.setSpecialty(sepcJson
								.optString("specialty_name"));
						bean.setUsername(sepcJson.optString("username"));
						bean.setTruename(sepcJson.optString("truename"));
						bean.setHead_ico(sepcJson.optString("head_ico"));
						bean.setVerified_status(sepcJson.optString("verified_status"));
						bean.setAdmin_level(sepcJson.optString("admin_level"));
						bean.setIs_expert(sepcJson.optString("is_expert"));
						// The JSON key is "follow_status" but the value is stored as following
						// status, read as an int that defaults to 0.
						bean.setFollowing_status(sepcJson
								.optInt("follow_status"));
						bean.setPractice_hospital(sepcJson
								.optString("practice_hospital"));
						bean.setPost_title(sepcJson.optString("post_title"));
						bean.setIs_expert(sepcJson.optString("is_expert"));
						bean.setExpert_info(sepcJson.optString("expert_info"));

						bean.setIs_new(sepcJson.optString("is_new"));
						bean.setAddtime(sepcJson.optString("addtime"));
						bean.setFollowers(sepcJson.optString("id"));
						objectBean.setType(1);
						objectBean.setObj(bean);
						list.add(objectBean);
					}
				}
			}
		}
	}

	public ArrayList<ObjectBean> getList() {
		return list;
	}

}
