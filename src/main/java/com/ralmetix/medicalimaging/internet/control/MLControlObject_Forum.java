package com.ralmetix.medicalimaging.internet.control;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.result.UserCenter_Forum_Result;
import com.ralmetix.medicalimaging.utils.ConstantsNew;

/**
 * The forum's requests over the encoded request channel: subscriptions, user search, posts of a
 * category, follow/unfollow and posting a case with images.
 */
public class MLControlObject_Forum extends MLControlObject_WithBaseData {

	private void doRequest(Context c, String command, JSONObject request) {
		setCommand(command);
		setRequestParam(request);
		UserCenter_Forum_Result result = UserCenter_Forum_Result.getInstance(c);
		result.setCommunicationState(this);
		result.doRequest(getRequestData(), ConstantsNew.getUrl(command));
	}

	/** The categories the user can subscribe to, with their weights. */
	public void doSubscribeTypeWeightResult(Context c) {
		JSONObject request = new JSONObject();
		request.put("user_id", UserData.getUid(c));
		doRequest(c, "forum/rss/get_type_weight", request);
	}

	/** Searches users by the word. */
	public void doSearchQueryResult(Context c, String searchWord, String user_id, String page) {
		JSONObject request = new JSONObject();
		request.put("user_id", user_id);
		request.put("q", searchWord);
		request.put("page", page);
		doRequest(c, "search/queryuser", request);
	}

	/** The posts of a category. */
	public void doTypeIdResult(Context c, String typeId, String page) {
		JSONObject request = new JSONObject();
		request.put("type_id", typeId);
		request.put("page", page);
		request.put("user_id", UserData.getUid(c));
		doRequest(c, "forum/post/get_post_list", request);
	}

	/** following (the user) follows followers. */
	public void doSetFollow(Context c, String following, String followers) {
		JSONObject request = new JSONObject();
		request.put("following", following);
		request.put("followers", followers);
		doRequest(c, "forum/follow/add_follow", request);
	}

	/** following (the user) stops following followers. */
	public void doCancelFollow(Context c, String following, String followers) {
		JSONObject request = new JSONObject();
		request.put("following", following);
		request.put("followers", followers);
		doRequest(c, "forum/follow/remove_follow", request);
	}

	/** Posts a case with its images (uploaded first); the answer reaches this object's handlers. */
	public void doSendLesionThreadResult(Context c, String[] imagePath, String disease_id, String author_id,
			String aspect_ratio) {
		MLControlObject_WithUpdate update = new MLControlObject_WithUpdate();
		update.setContext(c);
		update.setResonpseHandler(getResonpseHandler());
		update.setHandler(getHandler());
		update.doSendLesionThreadResult(c, imagePath, disease_id, author_id, aspect_ratio);
	}
}
