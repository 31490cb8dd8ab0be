/*
 * Reads one group chat's details from the response object into a GroupChat that getGroupChat
 * returns. parse runs the base parser and then parseData, ignoring the value parseData returns.
 */
package com.ralmetix.medicalimaging.parse;

import com.ralmetix.medicalimaging.bean.GroupChat;
import com.ralmetix.medicalimaging.request.BaseParser;

import org.json.JSONObject;

public class GroupChatAboutParser extends BaseParser {
	private GroupChat groupChat;

	@Override
	public void parse(String stringObject) {
		super.parse(stringObject);
		parseData();
	}

	private GroupChat parseData() {
		JSONObject jsonObject = getJsonObject();
		// With no document the field keeps its earlier value, which is null on a fresh parser.
		if (jsonObject == null)
			return null;
		JSONObject responseObject = jsonObject.optJSONObject("response");
		// A missing response still yields a GroupChat, with every field set to the empty string by
		// optString.
		if (responseObject == null)
			responseObject = new JSONObject();
		groupChat = new GroupChat();
		groupChat.setGid(responseObject.optString("gid"));
		groupChat.setGname(responseObject.optString("gname"));
		groupChat.setCtime(responseObject.optString("ctime"));
		groupChat.setGdesc(responseObject.optString("gdesc"));
		groupChat.setGauid(responseObject.optString("gauid"));
		groupChat.setGausername(responseObject.optString("gausername"));
		groupChat.setGicon(responseObject.optString("gicon"));
		groupChat.setMem_num(responseObject.optString("mem_num"));
		groupChat.setMute(responseObject.optString("mute"));
		groupChat.setIn_group(responseObject.optString("in_group"));
		return groupChat;
	}

	public GroupChat getGroupChat() {
		return groupChat;
	}

}
