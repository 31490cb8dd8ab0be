/*
 * Parses a group list response into GroupChat beans and records per-group data as it goes. After
 * the base parse, parseData reads the "response" array and fills one GroupChat per element. It
 * stores each group's name, icon, mute flag and member count through the GroupInfoDataUtil,
 * GroupinfoIconDataUtil and GroupInfoMuteDataUtil put calls, keyed by gid. It then hands the whole
 * list to UserBusinessUtils.filledData to build the SortModel list. A missing JSON object sets
 * code "-3"; a missing or empty array returns quietly and leaves both lists empty.
 */
package com.ralmetix.medicalimaging.parse;

import com.ralmetix.medicalimaging.bean.GroupChat;
import com.ralmetix.medicalimaging.bean.SortModel;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.utils.controller.UserBusinessUtils;
import com.ralmetix.medicalimaging.utils.data.GroupInfoDataUtil;
import com.ralmetix.medicalimaging.utils.data.GroupInfoMuteDataUtil;
import com.ralmetix.medicalimaging.utils.data.GroupinfoIconDataUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupListParser extends BaseParser {
	
	private List<GroupChat> groupChatList = new ArrayList<GroupChat>();
	private List<SortModel> modelList = new ArrayList<SortModel>();
	
	public void parse(String response) {
		super.parse(response);
		parseData();
	}

	private void parseData() {
		if(getJsonObject() == null){
			setCode("-3");
		}else{
			JSONArray jsonArray = getJsonObject().optJSONArray("response");
			if (jsonArray == null || jsonArray.length() == 0) {
				return;
			}

			for(int i=0; i<jsonArray.length(); i++){
				
				JSONObject jObject = jsonArray.optJSONObject(i);
				
				GroupChat groupChat = new GroupChat();
				
				groupChat.setGid(jObject.optString("gid"));
				groupChat.setGname(jObject.optString("gname"));
				groupChat.setCtime(jObject.optString("ctime"));
				groupChat.setGdesc(jObject.optString("gdesc"));
				groupChat.setGauid(jObject.optString("gauid"));
				groupChat.setGausername(jObject.optString("gausername"));
				groupChat.setGicon(jObject.optString("gicon"));
				groupChat.setMem_num(jObject.optString("mem_num"));
				groupChat.setMute(jObject.optString("mute"));
				
				//将群组名称保存到缓存中
				GroupInfoDataUtil.put(groupChat.getGid(), groupChat.getGname());
				GroupinfoIconDataUtil.put(groupChat.getGid(), groupChat.getGicon());
				GroupInfoMuteDataUtil.put(groupChat.getGid(), groupChat.getMute());
				// The member count shares GroupInfoDataUtil with the name, under the gid plus
				// "member": gid "12" with mem_num "15" stores 15 under "12member". mem_num must be
				// a decimal integer string, or parseInt throws NumberFormatException out of parse.
				GroupInfoDataUtil.put(groupChat.getGid() + "member", Integer.parseInt(groupChat.getMem_num()));
				
				groupChatList.add(groupChat);
			}
			
			// Replaced only here, with whatever filledData builds from the full group list;
			// otherwise it stays the initial empty list.
			modelList = UserBusinessUtils.filledData(groupChatList);
		}
	}

	public List<SortModel> getModelList() {
		return modelList;
	}

	public List<GroupChat> getGroupChatList() {
		return groupChatList;
	}
	
}
