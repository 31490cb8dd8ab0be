/*
 * Parses an expert list from the "response" array into ExpertBean entries when the code is "0".
 * The list is never cleared here, so each successful parse appends to the entries left by earlier
 * calls.
 */
package com.ralmetix.medicalimaging.parse;

import android.text.TextUtils;

import com.ralmetix.medicalimaging.bean.forum.ExpertBean;
import com.ralmetix.medicalimaging.request.BaseParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserExpert extends BaseParser {
	private String count;
	private ArrayList<ExpertBean> list = new ArrayList<ExpertBean>();
	@Override
	public void parse(String data) {
		super.parse(data);
		boolean equals = TextUtils.equals(getCode(), "0");
		try {
			if(equals){
				// Non-JSON text throws here and is caught below, leaving the list unchanged.
				JSONObject data_json = new JSONObject(data);
				JSONArray followListArr = data_json.optJSONArray("response");
				if(followListArr != null){
					for(int i = 0; i<followListArr.length();i++){
						ExpertBean bean = new ExpertBean();
						JSONObject followObj = followListArr.optJSONObject(i);
						if(followObj != null){
							bean.setId(followObj.optString("id"));
							bean.setInvite_thread(followObj.optString("invite_thread"));
							bean.setUsername(followObj.optString("username"));
							bean.setHead_ico(followObj.optString("head_ico"));
							bean.setExpert_info(followObj.optString("expert_info"));
							bean.setUser_level(followObj.optString("user_level"));
							bean.setPractice_hospital(followObj.optString("practice_hospital"));
							bean.setPost_title(followObj.optString("post_title"));
							bean.setTruename(followObj.optString("truename"));
							// is_expert, is_full, is_service and consult_count are read as ints,
							// while follow_status is kept as a string.
							bean.setIs_expert(followObj.optInt("is_expert"));
							bean.setIs_full(followObj.optInt("is_full"));
							bean.setFee(followObj.optString("fee"));
							// The department is read from "thread_name".
							bean.setDepartment(followObj.optString("thread_name"));
							bean.setIsService(followObj.optInt("is_service"));
							bean.setConsult_count(followObj.optInt("consult_count"));
							bean.setVerified_status(followObj.optString("verified_status"));
							bean.setFollow_status(followObj.optString("follow_status"));
							list.add(bean);
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public String getCount(){
		return count;
	}
	public ArrayList<ExpertBean> getList(){
		return list;
	}
}
