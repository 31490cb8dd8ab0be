/*
 * Turns the resultList array of a user-search reply into SearchUserResultList entries, each of
 * which may hold a thread's id and name, a list of SearchUser records and a user count. parse runs
 * the base parsing and then parseData, which hands a non-empty array to initList and stores what
 * it builds. initList is public and builds a fresh list from any array without touching the
 * parser's state.
 */
package com.ralmetix.medicalimaging.parse;

import com.ralmetix.medicalimaging.bean.usercenter.SearchUser;
import com.ralmetix.medicalimaging.bean.usercenter.SearchUserResultList;
import com.ralmetix.medicalimaging.bean.usercenter.ThreadInfo;
import com.ralmetix.medicalimaging.request.BaseParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchUsrResultParser extends BaseParser {

	public static final String tag = "SearchUsrResultParser";

	/**
	 * Replaced as a whole by each parse that finds a non-empty resultList; otherwise the previous
	 * list, empty at first, stays.
	 */
	private List<SearchUserResultList> searchUserResultLists = new ArrayList<SearchUserResultList>();

	@Override
	public void parse(String json) {
		super.parse(json);
		parseData();
	}

	private void parseData() {
		JSONObject jsonObject = this.getJsonObject();
		if (jsonObject == null)
			return;

		JSONArray resultArray;
		try {
			resultArray = jsonObject.optJSONArray("resultList");
			if (resultArray != null && resultArray.length() > 0)
				searchUserResultLists = initList(resultArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Builds one SearchUserResultList per array element; each part is set only when its key is
	 * present, so an element with just user_count yields an entry with no thread info and no
	 * users.
	 */
	public List<SearchUserResultList> initList(JSONArray array)
			throws JSONException {
		// This local list shadows the field of the same name; the field changes only through the
		// assignment in parseData.
		List<SearchUserResultList> searchUserResultLists = new ArrayList<SearchUserResultList>();
		JSONObject object;
		for (int i = 0; i < array.length(); i++) {
			object = array.optJSONObject(i);
			SearchUserResultList resultList = new SearchUserResultList();

			if (object.has("thread_info")) {
				JSONObject threadObj = object.optJSONObject("thread_info");
				ThreadInfo info = new ThreadInfo();
				info.setThread_id((threadObj.optString("thread_id")));

				info.setThread_name((threadObj.optString("thread_name")));

				resultList.setThreadInfo(info);
			}

			if (object.has("user_list")) {
				List<SearchUser> searchUserList = new ArrayList<SearchUser>();
				JSONArray usrArray = object
						.optJSONArray("user_list");
				if (usrArray.length() <= 0)
					resultList.setUserLists(searchUserList);
				SearchUser user;
				JSONObject usrObj;
				for (int j = 0; j < usrArray.length(); j++) {
					usrObj = usrArray.optJSONObject(j);
					user = new SearchUser();
					user.setId(usrObj.optString("id"));
					user.setPractice_hospital(usrObj
							.optString("practice_hospital"));
					user.setUsername(usrObj.optString("username"));
					user.setPost_title(usrObj.optString("post_title"));
					user.setSpecialty_name(usrObj.optString("specialty_name"));
					user.setHead_ico(usrObj.optString("head_ico"));
					user.setSex(usrObj.optString("sex"));
					user.setVerified_status(usrObj.optString("verified_status"));
					user.setAdmin_level(usrObj.optString("admin_level"));
					// is_expert and follow_status are read as ints, so a missing key gives 0; the
					// other user fields are strings.
					user.setIs_expert(usrObj.optInt("is_expert"));
					user.setExpert_info(usrObj.optString("expert_info"));
					user.setThread(usrObj.optString("thread"));
					user.setRegistrationID(usrObj.optString("registrationID"));
					user.setFollow_status(usrObj.optInt("follow_status"));
					searchUserList.add(user);
				}
				// Set even when the array is empty, so a present user_list key yields a non-null
				// list.
				resultList.setUserLists(searchUserList);
			}

			if (object.has("user_count"))
				resultList.setUserCount(object.optInt("user_count"));

			searchUserResultLists.add(resultList);
		}
		return searchUserResultLists;
	}

	public List<SearchUserResultList> getSearchUserResultLists() {
		return searchUserResultLists;
	}
}
