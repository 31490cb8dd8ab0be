/*
 * Builds a list of group chats from a top-level "response" array, reading each entry's ten fields
 * with the strict getString. parse runs the base parser first and then parseData, and the list is
 * only appended to.
 */
package com.ralmetix.medicalimaging.parse;

import com.ralmetix.medicalimaging.bean.GroupChat;
import com.ralmetix.medicalimaging.request.BaseParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupChatParser extends BaseParser {
	private List<GroupChat> chartList = new ArrayList<GroupChat>();

	@Override
	public void parse(String stringObject) {
		super.parse(stringObject);
		parseData();
	}

	public List<GroupChat> getChartList() {
		return chartList;
	}

	private void parseData() {
		JSONObject jsonObject = getJsonObject();
		if (jsonObject == null)
			return;
		JSONArray jsonArray = jsonObject.optJSONArray("response");
		if (jsonArray == null || jsonArray.length() == 0)
			return;
		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				JSONObject jsonObjectInfo = jsonArray.optJSONObject(i);
				GroupChat groupChat = new GroupChat();
				// getString throws JSONException when a key is missing, so an entry lacking any
				// one field is logged and skipped while the loop goes on. With three entries where
				// the second has no "mute", the list gets the first and third.
				groupChat.setGid(jsonObjectInfo.getString("gid"));
				groupChat.setGname(jsonObjectInfo.getString("gname"));
				groupChat.setCtime(jsonObjectInfo.getString("ctime"));
				groupChat.setGdesc(jsonObjectInfo.getString("gdesc"));
				groupChat.setGauid(jsonObjectInfo.getString("gauid"));
				groupChat.setGausername(jsonObjectInfo.getString("gausername"));
				groupChat.setGicon(jsonObjectInfo.getString("gicon"));
				groupChat.setMem_num(jsonObjectInfo.getString("mem_num"));
				groupChat.setMute(jsonObjectInfo.getString("mute"));
				groupChat.setIn_group(jsonObjectInfo.getString("in_group"));
				chartList.add(groupChat);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
