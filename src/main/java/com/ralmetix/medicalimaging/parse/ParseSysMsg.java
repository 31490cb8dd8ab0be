/*
 * Turns a system message response into a list of SysMsg beans, one per entry of "msgList", kept in
 * array order.
 */
package com.ralmetix.medicalimaging.parse;

import com.ralmetix.medicalimaging.bean.usercenter.SysMsg;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 解析系统消息
 *
 */
public class ParseSysMsg {
	/**
	 * Every key read with get is required. A message missing one of them makes the whole call
	 * throw, and no list is returned. An empty "msgList" gives an empty list.
	 */
	public static ArrayList<SysMsg> parseSysMsg(String json) throws Exception {
		ArrayList<SysMsg> sysMsgs = new ArrayList<SysMsg>();
		JSONObject object = new JSONObject(json);
		JSONArray array = object.getJSONArray("msgList");
		for (int i =0;i<array.length();i++) {
			JSONObject subObject = array.optJSONObject(i);
			SysMsg sysMsg = new SysMsg();
			String id = subObject.getString("id");
			String authorid = subObject.getString("authorid");
			String apptype = subObject.getString("apptype");
			String msgtype = subObject.getString("msgtype");
			String touid = subObject.getString("touid");
			String subject = subObject.getString("subject");
			String message = subObject.getString("message");
			String dateline = subObject.getString("dateline");
			String status = subObject.getString("status");
			// isread must be numeric. The other required values are read as text.
			int isread = subObject.getInt("isread");
			// share_desc is the only optional key. When it is absent, optString gives an empty
			// string.
			String describe = subObject.optString("share_desc");

			sysMsg.setId(id);
			sysMsg.setAuthorid(authorid);
			sysMsg.setApptype(apptype);
			sysMsg.setMsgtype(msgtype);
			sysMsg.setTouid(touid);
			sysMsg.setSubject(subject);
			sysMsg.setMessage(message);
			sysMsg.setDateline(dateline);
			sysMsg.setStatus(status);
			sysMsg.setIsread(isread);
			sysMsg.setDescribe(describe);
			sysMsgs.add(sysMsg);
		}
		return sysMsgs;
	}
}
