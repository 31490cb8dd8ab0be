/*
 * Turns a group-member list response into GroupMemberInfo objects. parse lets the base class
 * handle the raw text first. parseData then walks the "response" array from getJsonObject(),
 * copies each object's fields into a new bean and appends it to the list that getGroupMemberInfos
 * returns. It reports failure by overwriting the code: "-1" when there is no JSON object, "-3"
 * when the array is missing or empty.
 */
package com.ralmetix.medicalimaging.parse;

import com.ralmetix.medicalimaging.bean.GroupMemberInfo;
import com.ralmetix.medicalimaging.request.BaseParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupListMemberParser extends BaseParser{

	/**
	 * Never reassigned or cleared, so a second parse call on the same instance appends to the
	 * members already collected.
	 */
	private List<GroupMemberInfo> mGroupMemberInfos = new ArrayList <GroupMemberInfo>();
	
	public void parse (String response) {
		super.parse(response);
		parseData();
	}
	
	public List<GroupMemberInfo> getGroupMemberInfos() {
		return mGroupMemberInfos;
	}
	
	private void parseData () {
		JSONObject jsonObject = getJsonObject();
		if (jsonObject == null) {
			setCode("-1");
		} else {
			JSONArray jsonArray = jsonObject.optJSONArray("response");
			if (jsonArray == null || jsonArray.length() == 0) {
				setCode("-3");
				return;
			}
			
			for (int i = 0; i < jsonArray.length(); i ++) {
				JSONObject userInfoObj = jsonArray.optJSONObject(i);
				// Entries that are not JSON objects are skipped rather than turned into empty
				// beans.
				if (userInfoObj == null) {
					continue;
				}
				
				GroupMemberInfo info = new GroupMemberInfo();
				
				info.setId(userInfoObj.optString("uid"));
				info.setUsername(userInfoObj.optString("mname"));
				info.setHead_ico(userInfoObj.optString("mhead_ico"));
				info.setMlv(userInfoObj.optString("mlv"));
				info.setIs_expert(userInfoObj.optString("mis_expert"));
				info.setPost_title(userInfoObj.optString("mpost_title"));
				info.setPractice_hospital(userInfoObj.optString("mpractice_hospital"));
				// The specialty name comes from thread_name, while the separate thread field comes
				// from mthread.
				info.setSpecialty_name(userInfoObj.optString("thread_name"));
				info.setThread(userInfoObj.optString("mthread"));
				info.setVerified_status(userInfoObj.optString("mverified_status"));
				info.setSex(userInfoObj.optString("sex"));
				info.setIsinside(userInfoObj.optInt("isinside"));
				mGroupMemberInfos.add(info);
			}
		}
		
	}
}
