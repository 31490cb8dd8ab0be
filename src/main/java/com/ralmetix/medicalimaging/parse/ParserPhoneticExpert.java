/*
 * Flattens a grouped expert listing into one list of ExpertBean when the response code is "0". The
 * "response" array holds groups, each with a "prefix" string and a "data" array of experts. Every
 * expert is tagged with its group's prefix as its sort letters, so the flat list keeps group order
 * and still carries the grouping key. For example, groups {"prefix":"A","data":[e1,e2]} and
 * {"prefix":"B","data":[e3]} give three beans: e1 and e2 tagged "A", and e3 tagged "B".
 */
package com.ralmetix.medicalimaging.parse;

import android.text.TextUtils;

import com.ralmetix.medicalimaging.bean.forum.ExpertBean;
import com.ralmetix.medicalimaging.request.BaseParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserPhoneticExpert extends BaseParser {
	ArrayList<ExpertBean> mList=new ArrayList<ExpertBean>();

	@Override
	public void parse(String response) {
		super.parse(response);
		// Cleared before the code check, so each call replaces earlier results, and a non-"0" code
		// leaves the list empty.
		mList.clear();
		if (TextUtils.equals(getCode(), "0")) {
			try {
				JSONObject js = new JSONObject(response);
				JSONArray jsonArray = js.optJSONArray("response");
				if (jsonArray != null) {
					for (int i = 0; i < jsonArray.length(); i++) {

						JSONObject json = jsonArray.optJSONObject(i);

						if (json != null) {
							JSONArray arr = json.optJSONArray("data");

							// A group without "prefix" tags its experts with "".
							String sortletter = json.optString("prefix");

							// Groups whose "data" is missing or not an array are skipped, and the
							// loop goes on with the next group.
							if (arr == null) {
								continue;
							}

							for (int j = 0; j < arr.length(); j++) {
								JSONObject mBeanJson = arr.optJSONObject(j);
								
								// Only object entries become beans; other values in "data" are
								// ignored.
								if(mBeanJson!=null){
									ExpertBean mBean = new ExpertBean();
									mBean.setSortLetters(sortletter);
									mBean.setId(mBeanJson
											.optString("id"));
									mBean.setUsername(mBeanJson
											.optString("username"));
									mBean.setInvite_thread(mBeanJson
											.optString("invite_thread"));
									mBean.setHead_ico(mBeanJson
											.optString("head_ico"));
									mBean.setExpert_info(mBeanJson
											.optString("expert_info"));
									mBean.setUser_level(mBeanJson
											.optString("user_level"));
									mBean.setPractice_hospital(mBeanJson
											.optString("practice_hospital"));
									mBean.setPost_title(mBeanJson
											.optString("post_title"));
									mBean.setTruename(mBeanJson.optString("truename"));
									mBean.setFee(mBeanJson.optString("fee"));
									mBean.setPhonetic_name(mBeanJson.optString("phonetic_name"));
									// is_expert, is_full, consult_count and is_service are read as
									// ints and default to 0 when absent.
									mBean.setIs_expert(mBeanJson.optInt("is_expert"));
									mBean.setIs_full(mBeanJson.optInt("is_full"));
									mBean.setFollow_status(mBeanJson.optString("follow_status"));
									mBean.setConsult_count(mBeanJson.optInt("consult_count"));
									mBean.setGoodat(mBeanJson.optString("goodat"));
									// An expert without "experience" gets "" as its experience.
									mBean.setExperience(mBeanJson.optString("experience"));
									mBean.setIsService(mBeanJson.optInt("is_service"));
									mList.add(mBean);
								}
								
							}
						}
					}
				}
			} catch (JSONException e) {
				// Only the constructor can throw here, so on a malformed body the list stays empty
				// after the clear above.
				e.printStackTrace();
			}

		}
	}

	public ArrayList<ExpertBean> getList() {
		return mList;
	}

}
