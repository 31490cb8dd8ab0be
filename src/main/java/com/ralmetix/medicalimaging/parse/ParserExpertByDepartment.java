/*
 * Parses experts grouped by department into three lists of second-level groups, chosen by the
 * position of each top-level entry in the "response" array. Each top-level entry's "son" array
 * becomes a list of ExpertSecondGroup, and parseSecondGroup turns one group object and its experts
 * into an ExpertSecondGroup. parse does not consult getCode; it reads "response" whatever the
 * code. The public setters let callers replace any of the three lists directly.
 */
package com.ralmetix.medicalimaging.parse;

import com.ralmetix.medicalimaging.bean.forum.ExpertBean;
import com.ralmetix.medicalimaging.request.BaseParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserExpertByDepartment extends BaseParser {
	/**
	 * Group lists for the first, second and third top-level entries; each starts empty and is
	 * replaced whole, not merged, by parse.
	 */
	private ArrayList<ExpertSecondGroup> internal = new ArrayList<>();
	private ArrayList<ExpertSecondGroup> surgery = new ArrayList<>();
	private ArrayList<ExpertSecondGroup> other = new ArrayList<>();
	@Override
	public void parse(String data) {
		super.parse(data);
		try {
			JSONObject data_json = new JSONObject(data);
			JSONArray responseList = data_json.optJSONArray("response");
			// The null check sits in the loop condition, so a missing "response" array skips the
			// loop and leaves all three lists as they were.
			for (int i = 0; responseList != null && i < responseList.length(); i ++){
				ArrayList<ExpertSecondGroup> groupList = new ArrayList<>();
				JSONArray group = responseList.optJSONObject(i).optJSONArray("son");
				for (int j = 0; j < group.length(); j ++){
					// Null group entries are skipped, so groupList can be shorter than the "son"
					// array.
					if (group.optJSONObject(j) == null) continue;
					ExpertSecondGroup secGroup = parseSecondGroup(group.optJSONObject(j));
					groupList.add(secGroup);
				}
				// Position picks the target: index 0 goes to internal, 1 to surgery and 2 to
				// other; entries from index 3 on are parsed but not kept. With a two-entry reply,
				// other keeps its previous list.
				if (i == 0){
					internal = groupList;
				} if (i == 1){
					surgery = groupList;
				} if (i == 2){
					other = groupList;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private ExpertSecondGroup parseSecondGroup(JSONObject object) {
		ExpertSecondGroup secondGroup = new ExpertSecondGroup();
		secondGroup.setId(object.optString("id"));
		secondGroup.setParent_id(object.optString("parent_id"));
		secondGroup.setSort(object.optString("sort"));
		secondGroup.setDepartment(object.optString("thread_name"));
		// Experts sit under the key "speical"; a missing array gives an empty expert list, and
		// null entries are skipped.
		JSONArray expertArray = object.optJSONArray("speical");
		ArrayList<ExpertBean> experts = new ArrayList<ExpertBean>();
		for (int i = 0; expertArray != null && i < expertArray.length(); i++) {
			ExpertBean bean = new ExpertBean();
			JSONObject followObj = expertArray.optJSONObject(i);
			if (followObj != null) {
				bean.setId(followObj.optString("id"));
				bean.setInvite_thread(followObj.optString("invite_thread"));
				bean.setUsername(followObj.optString("username"));
				bean.setHead_ico(followObj.optString("head_ico"));
				bean.setExpert_info(followObj.optString("expert_info"));
				bean.setUser_level(followObj.optString("user_level"));
				bean.setPractice_hospital(followObj.optString("practice_hospital"));
				bean.setPost_title(followObj.optString("post_title"));
				bean.setTruename(followObj.optString("truename"));
				bean.setIs_expert(followObj.optInt("is_expert"));
				bean.setIs_full(followObj.optInt("is_full"));
				bean.setFee(followObj.optString("fee"));
				bean.setSex(followObj.optString("sex"));
				bean.setIs_invited(followObj.optString("is_invited"));
				bean.setDepartment(followObj.optString("thread_name"));
				bean.setIsService(followObj.optInt("is_service"));
				bean.setConsult_count(followObj.optInt("consult_count"));
				experts.add(bean);
			}
		}
		secondGroup.setExpertList(experts);
		return secondGroup;
	}

	public ArrayList<ExpertSecondGroup> getInternal() {
		return internal;
	}

	public void setInternal(ArrayList<ExpertSecondGroup> internal) {
		this.internal = internal;
	}

	public ArrayList<ExpertSecondGroup> getSurgery() {
		return surgery;
	}

	public void setSurgery(ArrayList<ExpertSecondGroup> surgery) {
		this.surgery = surgery;
	}

	public ArrayList<ExpertSecondGroup> getOther() {
		return other;
	}

	public void setOther(ArrayList<ExpertSecondGroup> other) {
		this.other = other;
	}

	/**
	 * One second-level department group, with every field kept as the string read from the reply;
	 * parseSecondGroup always sets expertList to a list, empty when the group has no experts.
	 */
	public class ExpertSecondGroup{
		private String id;
		private String parent_id;
		private String sort;
		private String department;
		private ArrayList<ExpertBean> expertList;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getParent_id() {
			return parent_id;
		}

		public void setParent_id(String parent_id) {
			this.parent_id = parent_id;
		}

		public String getSort() {
			return sort;
		}

		public void setSort(String sort) {
			this.sort = sort;
		}

		public String getDepartment() {
			return department;
		}

		public void setDepartment(String department) {
			this.department = department;
		}

		public ArrayList<ExpertBean> getExpertList() {
			return expertList;
		}

		public void setExpertList(ArrayList<ExpertBean> expertList) {
			this.expertList = expertList;
		}
	}
}
