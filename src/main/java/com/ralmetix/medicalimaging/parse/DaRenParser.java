/*
 * Builds a list of AttentionData user entries from a top-level "response" array, copying each
 * field by hand with the lenient opt getters. parse runs the base parser first and then parseData,
 * which reads the document through getJsonObject.
 */
package com.ralmetix.medicalimaging.parse;

import com.ralmetix.medicalimaging.bean.usercenter.AttentionData;
import com.ralmetix.medicalimaging.request.BaseParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DaRenParser extends BaseParser {
	/**
	 * Created once and only appended to, so parsing twice on one instance adds the second page
	 * after the first.
	 */
	private ArrayList<AttentionData> list = new ArrayList<AttentionData>();

	@Override
	public void parse(String jsonString) {
		super.parse(jsonString);
		parseData();
	}

	private void parseData() {
		JSONObject jsonObject = getJsonObject();
		if (jsonObject == null)
			return;
		JSONArray jsonArray = jsonObject.optJSONArray("response");
		// A missing, non-array or empty response leaves the list as it was.
		if (jsonArray == null || jsonArray.length() == 0)
			return;
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject object = null;
			AttentionData bean = new AttentionData();
			object = jsonArray.optJSONObject(i);
			// Null or non-object entries are skipped, so the list can be shorter than the array.
			if (object != null) {
				bean.setId(object.optString("id"));
				bean.setSpecialty(object.optString("specialty_name"));

				bean.setUsername(object.optString("username"));
				bean.setHead_ico(object.optString("head_ico"));
				bean.setVerified_status(object.optString("verified_status"));
				bean.setAdmin_level(object.optString("admin_level"));
				bean.setIs_expert(object.optString("is_expert"));
				// optInt gives 0 when follow_status is missing or not numeric.
				bean.setFollowing_status(object.optInt("follow_status"));
				bean.setPractice_hospital(object.optString("practice_hospital"));
				bean.setPost_title(object.optString("post_title"));
				bean.setIs_expert(object.optString("is_expert"));
				bean.setExpert_info(object.optString("expert_info"));
				bean.setIs_new(object.optString("is_new"));
				bean.setAddtime(object.optString("addtime"));
				list.add(bean);
			}
		}

	}

	public ArrayList<AttentionData> getList() {
		return list;
	}

}
