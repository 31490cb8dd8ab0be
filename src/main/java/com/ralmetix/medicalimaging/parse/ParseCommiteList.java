/*
 * Converts a comment-list JSON reply into CommentListResponse objects and attaches each comment's
 * locally stored voice status. parseCommiteList reads the "response" array, requires the core
 * identity and text fields and treats the rest as optional. For each comment it queries
 * CommentVoiceDB with the caller's uid and the comment id. When the reply is malformed it throws
 * rather than returning a partial list.
 */
package com.ralmetix.medicalimaging.parse;

import android.content.Context;

import com.ralmetix.medicalimaging.bean.forum.CommentListResponse;
import com.ralmetix.medicalimaging.db.CommentVoiceDB;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParseCommiteList {

	public ArrayList<CommentListResponse> parseCommiteList(String json, Context context, String uid) throws Exception {
		
		ArrayList<CommentListResponse> aRLRespons = new ArrayList<CommentListResponse>();
		
		JSONObject jobj = new JSONObject(json);
		// getJSONArray throws JSONException when "response" is absent or not an array, so an empty
		// list comes back only for an empty array.
		JSONArray jarr = jobj.getJSONArray("response");
		
		for (int i = 0; i < jarr.length(); i++) {
			CommentListResponse mcommentRes = new CommentListResponse();
			
			JSONObject obj = jarr.optJSONObject(i);
			// The seven fields from id to addtime are read with getString and are required: if any
			// one is missing, the whole call aborts with a JSONException.
			String id = obj.getString("id");
			String author_id = obj.getString("author_id");
			String author_name = obj.getString("author_name");
			String replay_author_id = obj.getString("replay_author_id");
			String replay_author_name = obj.getString("replay_author_name");
			String message = obj.getString("message");
			String addtime = obj.getString("addtime");
			String images = obj.optString("images");
			String images_original = obj.optString("images_original");
			String verified_status = obj.optString("verified_status");
			String admin_level = obj.optString("admin_level");
			String is_expert = obj.optString("is_expert");
			// The like status and like count default to 0 when absent.
			int commentup_status  = obj.optInt("commentup_status");
			int commentup_count = obj.optInt("commentup_count");
			String head_icon = obj.optString("head_icon");
			String thread_name = obj.optString("thread_name");
			String cover_url = obj.optString("cover_url");
			String relative_post_id = obj.optString("relative_post_id");
			String is_answer = obj.optString("is_answer");
			String voicePath = obj.optString("voice_path"); // voice_path -> 音频地址
			String voiceDuration = obj.optString("voice_times_long"); // voice_times_long -> 音频时长

			mcommentRes.setId(id);
			mcommentRes.setAuthor_id(author_id);
			mcommentRes.setAuthor_name(author_name);
			mcommentRes.setReplay_author_id(replay_author_id);
			mcommentRes.setReplay_author_name(replay_author_name);
			mcommentRes.setMessage(message);
			mcommentRes.setAddtime(addtime);
			mcommentRes.setSmallUrl(images);
			mcommentRes.setOriginalUrl(images_original);
			mcommentRes.setVerified_status(verified_status);
			mcommentRes.setAdmin_level(admin_level);
			mcommentRes.setIs_expert(is_expert);
			mcommentRes.setCommentup_status(commentup_status);
			mcommentRes.setCommentup_count(commentup_count);
			mcommentRes.setHead_icon(head_icon);
			mcommentRes.setThread_name(thread_name);
			mcommentRes.setCover_url(cover_url);
			mcommentRes.setRelative_post_id(relative_post_id);
			mcommentRes.setIs_answer(is_answer);
			
			// Adding the object before the voice setters causes no problem, because the list holds
			// this same object and the calls below still change it.
			aRLRespons.add(mcommentRes);
			
			// 设置语音路径
			mcommentRes.setVoicePath(voicePath);
			mcommentRes.setVoiceDuration(voiceDuration);
			
			// 取语音状态
			mcommentRes.setVoiceStatus(CommentVoiceDB.getInstance(context).getStatus(uid, id));
			
		}
		
		return aRLRespons;
	}
}
