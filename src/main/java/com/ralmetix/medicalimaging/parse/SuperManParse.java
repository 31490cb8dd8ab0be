/*
 * Reads an array of user profiles from response and wraps each one as an AttentionData inside an
 * ObjectBean of type 1. The wrapped profiles are appended to a list that callers read through
 * getList after parse.
 */
package com.ralmetix.medicalimaging.parse;

import com.ralmetix.medicalimaging.bean.ObjectBean;
import com.ralmetix.medicalimaging.bean.usercenter.AttentionData;
import com.ralmetix.medicalimaging.request.BaseParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *  达人
 */
public class SuperManParse extends BaseParser {

	/**
	 * Only ever appended to and never cleared in this class, so parsing twice with one instance
	 * keeps both batches.
	 */
	private ArrayList<ObjectBean> list = new ArrayList<ObjectBean>();

	@Override
	public void parse(String json) {
		super.parse(json);
		parseData();
	}

	private void parseData() {

		JSONObject jsonObject = getJsonObject();
		if (jsonObject != null) {

			JSONArray speArray = jsonObject.optJSONArray("response");
			// A missing or empty array adds nothing.
			if (speArray == null || speArray.length() == 0) {
				return;
			}
			for (int i = 0; i < speArray.length(); i++) {
				AttentionData bean = new AttentionData();
				ObjectBean objectBean = new ObjectBean();

				// Non-object elements are skipped, so the list can be shorter than the array.
				JSONObject sepcJson = speArray.optJSONObject(i);
				if (sepcJson == null) {
					continue;
				}
				bean.setId(sepcJson.optString("id"));
				bean.setSpecialty(sepcJson.optString("specialty_name"));
				bean.setUsername(sepcJson.optString("username"));
				bean.setTruename(sepcJson.optString("truename"));
				bean.setHead_ico(sepcJson.optString("head_ico"));
				bean.setVerified_status(sepcJson.optString("verified_status"));
				bean.setAdmin_level(sepcJson.optString("admin_level"));
				bean.setIs_expert(sepcJson.optString("is_expert"));
				// follow_status and isinside are read as ints, defaulting to 0. The other fields
				// are strings, empty when absent.
				bean.setFollowing_status(sepcJson.optInt("follow_status"));
				bean.setPractice_hospital(sepcJson.optString("practice_hospital"));
				bean.setPost_title(sepcJson.optString("post_title"));
				bean.setIs_expert(sepcJson.optString("is_expert"));
				bean.setExpert_info(sepcJson.optString("expert_info"));
				bean.setIs_new(sepcJson.optString("is_new"));
				bean.setAddtime(sepcJson.optString("addtime"));

				bean.setFollowers(sepcJson.optString("id"));
				bean.setSex(sepcJson.optString("sex"));
				bean.setIsinside(sepcJson.optInt("isinside"));

				// Every entry gets type 1 and holds its AttentionData as obj.
				objectBean.setType(1);
				objectBean.setObj(bean);
				list.add(objectBean);
			}

		}

	}

	public ArrayList<ObjectBean> getList() {
		return list;
	}


}
