/*
 * Collects the comments of one feed item from response.comment_lst into CommentInfo objects, which
 * getCommentList returns. parse runs the base parser first and then parseData.
 */
package com.ralmetix.medicalimaging.parse;

import com.ralmetix.medicalimaging.bean.forum.DynamicFeed;
import com.ralmetix.medicalimaging.request.BaseParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DynamicCommentsParser extends BaseParser {
	/**
	 * Stays null unless a non-empty comment_lst is found, so callers see null rather than an empty
	 * list. Each successful parse replaces it with a new list.
	 */
	private ArrayList<DynamicFeed.CommentInfo> commentsList;

	@Override
	public void parse(String jsonString) {
		super.parse(jsonString);
		parseData();
	}

	public List<DynamicFeed.CommentInfo> getCommentList() {
		return commentsList;
	}

	private void parseData() {
		JSONObject jsonObject = getJsonObject();
		if (jsonObject == null) {
			// A document that could not be read is flagged with code "-1". A missing response or
			// an empty list leaves the code unchanged.
			setCode("-1");
			return;
		}
		JSONObject responseObject = jsonObject.optJSONObject("response");
		if (responseObject == null) {
			return;
		}
		JSONArray jsonArray = responseObject.optJSONArray("comment_lst");
		if (jsonArray == null || jsonArray.length() == 0) {
			return;
		}
		commentsList = new ArrayList<>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject1 = jsonArray.optJSONObject(i);
			DynamicFeed.CommentInfo info = new DynamicFeed.CommentInfo();
			info.setAuthor_id(jsonObject1.optString("author_id"));
			info.setEvent_cid(jsonObject1.optString("event_cid"));
			info.setUsername(jsonObject1.optString("username"));
			info.setContent(jsonObject1.optString("content"));
			info.setCreate_time(jsonObject1.optString("create_time"));
			// The reply id is read from the key is_replay.
			info.setReply_id(jsonObject1.optString("is_replay"));
			info.setHead_ico(jsonObject1.optString("head_ico"));
			info.setReplay_username(jsonObject1.optString("replay_username"));
			commentsList.add(info);
		}
	}
}
