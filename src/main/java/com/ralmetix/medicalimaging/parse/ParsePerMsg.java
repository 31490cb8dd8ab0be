/*
 * Parses a message list JSON object into PerMsg beans and decodes each message's nested payload
 * according to its msgtype. The top-level "msgList" array is required. Each entry must carry id,
 * authorid, apptype, msgtype, touid, subject, dateline, status and an integer isread, or a
 * JSONException escapes. The "message" field is itself JSON text, which is parsed again into a
 * PerMsgMessage or a PerDynamicMessage depending on the type.
 */
package com.ralmetix.medicalimaging.parse;

import android.text.TextUtils;

import com.ralmetix.medicalimaging.bean.usercenter.PerDynamicMessage;
import com.ralmetix.medicalimaging.bean.usercenter.PerMsg;
import com.ralmetix.medicalimaging.bean.usercenter.PerMsgMessage;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParsePerMsg {

	public static ArrayList<PerMsg> parsePerMsg(String json) throws Exception{

		ArrayList<PerMsg> perMsgs = new ArrayList<PerMsg>();

		JSONObject jobj = new JSONObject(json);
		JSONArray jarr = jobj.getJSONArray("msgList");
		for (int i = 0; i < jarr.length(); i++) {
			JSONObject subObj = jarr.optJSONObject(i);
			PerMsg perMsg = new PerMsg();
			String id = subObj.getString("id");
			String authorid = subObj.getString("authorid");
			String apptype = subObj.getString("apptype");
			String msgtype = subObj.getString("msgtype");
			String touid = subObj.getString("touid");
			String subject = subObj.getString("subject");
			String dateline = subObj.getString("dateline");
			String status = subObj.getString("status");
			int isread = subObj.getInt("isread");
			perMsg.setId(id);
			perMsg.setAuthorid(authorid);
			perMsg.setApptype(apptype);
			perMsg.setMsgtype(msgtype);
			perMsg.setTouid(touid);
			perMsg.setSubject(subject);
			perMsg.setDateline(dateline);
			perMsg.setStatus(status);
			perMsg.setIsread(isread);
			
			// optString turns a missing message into an empty string. For types 1 to 6 that text
			// goes to new JSONObject, which throws on it, so those types need a JSON object string
			// here.
			String msgString = subObj.optString("message");
			// Type "1" keeps the post id and the post_type_extend sent by the server.
			if("1".equals(msgtype)){
				JSONObject msgObject = new JSONObject(msgString);
				PerMsgMessage mPerMsgMessage = new PerMsgMessage();
				mPerMsgMessage.setPost_first_img(msgObject.optString("post_first_img"));
				mPerMsgMessage.setPost_id(msgObject.optString("post_id"));
				mPerMsgMessage.setContent(msgObject.optString("content"));
				mPerMsgMessage.setPost_type_extend(msgObject.optString("post_type_extend"));
				perMsg.setMessage(mPerMsgMessage);
			}else if("2".equals(msgtype)){
				JSONObject msgObject = new JSONObject(msgString);
				PerDynamicMessage dynamicMessage = new PerDynamicMessage();
				dynamicMessage.setContent(msgObject.getString("content"));
				dynamicMessage.setEvent_id(msgObject.optString("event_id"));
				dynamicMessage.setTitle(msgObject.optString("title"));
				perMsg.setMessage(dynamicMessage);
			}else if("3".equals(msgtype)){
				JSONObject msgObject = new JSONObject(msgString);
				PerMsgMessage mPerMsgMessage = new PerMsgMessage();
				mPerMsgMessage.setPost_first_img(msgObject.optString("post_first_img"));
				mPerMsgMessage.setPost_id(msgObject.optString("share_id"));
				mPerMsgMessage.setContent(msgObject.optString("content"));
				perMsg.setMessage(mPerMsgMessage);
			}else if(TextUtils.equals(msgtype, "4")){
				JSONObject msgObject = new JSONObject(msgString);
				PerMsgMessage mPerMsgMessage = new PerMsgMessage();
				mPerMsgMessage.setPost_first_img(msgObject.optString("post_first_img"));
				mPerMsgMessage.setPost_id(msgObject.optString("vid"));
				mPerMsgMessage.setContent(msgObject.optString("content"));
				mPerMsgMessage.setPost_type_extend("video");
				perMsg.setMessage(mPerMsgMessage);
			}else if(TextUtils.equals(msgtype, "5")){
				JSONObject msgObject = new JSONObject(msgString);
				PerMsgMessage mPerMsgMessage = new PerMsgMessage();
				mPerMsgMessage.setPost_first_img(msgObject.optString("post_first_img"));
				mPerMsgMessage.setDid(msgObject.optString("did"));
				mPerMsgMessage.setContent(msgObject.optString("content"));
				perMsg.setMessage(mPerMsgMessage);
			}else if(TextUtils.equals(msgtype, "6")){
				JSONObject msgObject = new JSONObject(msgString);
				PerMsgMessage mPerMsgMessage = new PerMsgMessage();
				mPerMsgMessage.setPost_first_img(msgObject.optString("post_first_img"));
				mPerMsgMessage.setDid(msgObject.optString("did"));
				mPerMsgMessage.setContent(msgObject.optString("content"));
				perMsg.setMessage(mPerMsgMessage);
			}

			// Any other msgtype is still added to the list, just without a message payload.
			perMsgs.add(perMsg);
		}

		return perMsgs;
	}
}
