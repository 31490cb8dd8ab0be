/*
 * Parses a single community-dynamic detail response into CommunityDynamicBean objects exposed by
 * getmCommunityDynamicBeans. After the base parse, the "response" object is read and its
 * action_type decides the shape. Type 6 holds a follow_list array of feeds. Any other type is a
 * single feed. Both paths build each feed with the same single-object parseFeedData, which also
 * marks whether the current user is among the praisers.
 */
package com.ralmetix.medicalimaging.parse;

import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.forum.CommunityDynamicBean;
import com.ralmetix.medicalimaging.bean.forum.DynamicFeed;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.request.BaseParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommunityDynamicDetailParser extends BaseParser {
	/**
	 * Stays null until parse finds a response object; after that it holds exactly one bean.
	 */
	private List<CommunityDynamicBean> mCommunityDynamicBeans;

	@Override
	public void parse(String result) {
		super.parse(result);
		parseData();
	}

	private void parseData() {
		if (getJsonObject() != null) {
			// All data comes from the nested response object; if it is absent, the bean list stays
			// null.
			JSONObject jsonObject = getJsonObject().optJSONObject("response");
			if (jsonObject != null) {
				mCommunityDynamicBeans = new ArrayList<CommunityDynamicBean>();
				CommunityDynamicBean bean = new CommunityDynamicBean();
				int action_type = jsonObject.optInt("action_type");
				bean.setAction_type(action_type);
				// For action_type 6 the feeds come from follow_list and are stored as a list on
				// the bean. Any other value, including 0 when the key is absent, treats the
				// response object itself as one feed.
				if (action_type == 6) {
					List<DynamicFeed> list = parseFeedListData(jsonObject
							.optJSONArray("follow_list"));
					bean.setDynamicFeeds(list);
					mCommunityDynamicBeans.add(bean);
				} else {
					parseFeedData(bean, jsonObject);
				}
			}
		}
	}

	private List<DynamicFeed> parseFeedListData(JSONArray jsonArray) {
		// Returns null, not an empty list, when the array is missing or empty. Entries that are
		// not JSON objects are skipped, so the result can be shorter than the array.
		List<DynamicFeed> list = null;
		if (jsonArray != null && jsonArray.length() != 0) {
			list = new ArrayList<DynamicFeed>();
			for (int i = 0; i < jsonArray.length(); i++) {
				DynamicFeed dynamicFeed = new DynamicFeed();
				JSONObject resObj = jsonArray.optJSONObject(i);
				if (resObj != null) {
					dynamicFeed = parseFeedData(resObj);
					list.add(dynamicFeed);
				}
			}
		}
		return list;
	}

	/**
	 * Wraps one parsed feed into the bean and adds the bean to the result list, so parseData must
	 * create that list before calling it.
	 */
	private void parseFeedData(CommunityDynamicBean bean, JSONObject resObj) {
		DynamicFeed dynamicFeed = parseFeedData(resObj);
		bean.setDynamicFeed(dynamicFeed);
		mCommunityDynamicBeans.add(bean);
	}

	/**
	 * Scalar fields default to an empty string or 0 through the opt calls. post_imgs, praise_lst
	 * and event_comment_lst are set only when their arrays are non-empty, so otherwise the feed
	 * keeps its own defaults for them.
	 */
	private DynamicFeed parseFeedData(JSONObject resObj) {
		DynamicFeed dynamicFeed = new DynamicFeed();
		dynamicFeed.setId(resObj.optString("id"));
		dynamicFeed.setFeed_id(resObj.optString("feed_id"));
		dynamicFeed.setAction_time(resObj.optString("action_time"));
		dynamicFeed.setAction_type(resObj.optString("action_type"));
		dynamicFeed.setAdmin_level(resObj.optString("admin_level"));
		dynamicFeed.setAspect_ratio(resObj.optString("aspect_ratio"));
		dynamicFeed.setAuthor_id(resObj.optString("author_id"));
		dynamicFeed.setAuthor_name(resObj.optString("author_name"));
		dynamicFeed.setComment_id(resObj.optString("comment_id"));
		dynamicFeed.setComment_message(resObj.optString("comment_message"));
		dynamicFeed.setFollow_status(resObj.optInt("follow_status"));
		dynamicFeed.setHead_ico(resObj.optString("head_ico"));
		dynamicFeed.setIs_expert(resObj.optInt("is_expert"));
		dynamicFeed.setMessage(resObj.optString("message"));
		dynamicFeed.setPost_id(resObj.optString("post_id"));
		JSONArray postImagesArr = resObj.optJSONArray("post_imgs");
		if (postImagesArr != null && postImagesArr.length() > 0) {
			List<String> images = new ArrayList<String>();
			for (int j = 0; j < postImagesArr.length(); j++) {
				// optString converts each element to text, so non-string array entries are stored
				// in their string form.
				images.add(postImagesArr.optString(j));
			}
			dynamicFeed.setPost_imgs(images);
		}
		dynamicFeed.setPost_message(resObj.optString("post_message"));
		dynamicFeed.setThread_name(resObj.optString("thread_name"));
		dynamicFeed.setUid1(resObj.optString("uid1"));
		dynamicFeed.setUid1_verified_status(resObj
				.optString("uid1_verified_status"));
		dynamicFeed.setUid1_head_ico(resObj.optString("uid1_head_ico"));
		dynamicFeed.setUid1_thread_name(resObj.optString("uid1_thread_name"));
		dynamicFeed.setUid1_username(resObj.optString("uid1_username"));
		dynamicFeed.setUid1_is_expert(resObj.optInt("uid1_is_expert"));
		dynamicFeed.setUid1_practice_hospital(resObj.optString("uid1_practice_hospital"));
		dynamicFeed.setUid2(resObj.optString("uid2"));
		dynamicFeed.setUid2_admin_level(resObj.optString("uid2_admin_level"));
		dynamicFeed.setUid2_head_ico(resObj.optString("uid2_head_ico"));
		dynamicFeed.setUid2_is_expert(resObj.optInt("uid2_is_expert"));
		dynamicFeed.setUid2_thread_name(resObj.optString("uid2_thread_name"));
		dynamicFeed.setUid2_username(resObj.optString("uid2_username"));
		dynamicFeed.setUid2_verified_status(resObj
				.optString("uid2_verified_status"));
		dynamicFeed.setUid2_practice_hospital(resObj.optString("uid2_practice_hospital"));
		dynamicFeed.setFavorite_status(resObj.optInt("favorite_status"));

		JSONArray fansArray = resObj.optJSONArray("praise_lst");
		if (fansArray != null && fansArray.length() > 0) {
			List<DynamicFeed.ZanInfo> list = new ArrayList<DynamicFeed.ZanInfo>();
			for (int i = 0; i < fansArray.length(); i++) {
				JSONObject obj = fansArray.optJSONObject(i);
				if (obj != null) {
					DynamicFeed.ZanInfo info = new DynamicFeed.ZanInfo();
					info.setUser_id(obj.optString("user_id"));
					info.setUsername(obj.optString("username"));
					list.add(info);
				    // Praise status becomes 1 when any praiser's user_id equals the current user's
				    // uid; with no match the feed's default is kept. For example, if uid "42" is
				    // the second of three entries, the status is 1.
				    if (info.getUser_id().equals(UserData.getUid(App.getContext()))) {
						dynamicFeed.setPraise_status(1);
					} 
				}
			}
			dynamicFeed.setPraise_lst(list);
		}

		JSONArray commentArray = resObj.optJSONArray("event_comment_lst");
		if (commentArray != null && commentArray.length() > 0) {
			List<DynamicFeed.CommentInfo> list = new ArrayList<DynamicFeed.CommentInfo>();
			for (int i = 0; i < commentArray.length(); i++) {
				JSONObject obj = commentArray.optJSONObject(i);
				if (obj != null) {
					DynamicFeed.CommentInfo info = new DynamicFeed.CommentInfo();
					info.setAuthor_id(obj.optString("author_id"));
					info.setEvent_cid(obj.optString("event_cid"));
					info.setUsername(obj.optString("username"));
					info.setContent(obj.optString("content"));
					info.setCreate_time(obj.optString("create_time"));
					// The is_replay key is stored as reply_id.
					info.setReply_id(obj.optString("is_replay"));
					info.setHead_ico(obj.optString("head_ico"));
					info.setReplay_username(obj.optString("replay_username"));
					list.add(info);
				}
			}
			dynamicFeed.setEvent_comment_lst(list);
		}
		return dynamicFeed;
	}

	/**
	 * Returns null before parsing or when the response had no response object, so callers must
	 * check for null.
	 */
	public List<CommunityDynamicBean> getmCommunityDynamicBeans() {
		return mCommunityDynamicBeans;
	}
}
