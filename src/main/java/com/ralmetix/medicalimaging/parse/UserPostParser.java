/*
 * Parses a page of user posts into UserPostModel items plus a total count. The POST_TYPE given to
 * the constructor picks one of two response shapes. One is a top-level response array with count
 * beside it; the other is a response object holding count and post_list. parse reads the chosen
 * shape, copies each post's fields and image list, and appends the result to a list read through
 * getList. getCount returns the count from the latest parse.
 */
package com.ralmetix.medicalimaging.parse;

import com.ralmetix.medicalimaging.model.UserPostModel;
import com.ralmetix.medicalimaging.request.BaseParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserPostParser extends BaseParser {

	/**
	 * 0 selects the array shape and 1 the object shape. Every POST_TYPE value sets one of the two.
	 */
	private int mType;
	/**
	 * Appended to on each parse and never cleared here.
	 */
	private final ArrayList<UserPostModel> list = new ArrayList<UserPostModel>();
	private int count = 0;

    public UserPostParser(POST_TYPE type) {
        // Switching on a null type throws NullPointerException, so a type is required.
        switch (type) {
            case POST:
            case REPLY_POST:
            case EXPERT_POST:
	            mType = 0;
                break;
            case FAV_POST:
            case BRAND_POST:
	            mType = 1;
                break;
        }
    }

	@Override
	public void parse(String json) {
		super.parse(json);
		parseData();
	}

	private void parseData() {
		JSONArray jsonArray = null;
		JSONObject jsonObject = getJsonObject();
		if (jsonObject != null) {
			if (mType == 0) {
				jsonArray = jsonObject.optJSONArray("response");
				// count is read before the empty check, so a page with no posts still updates it.
				// A missing count becomes 0.
				count = jsonObject.optInt("count");
				if (jsonArray == null || jsonArray.length()==0) {
					return;
				}
			}else if (mType == 1) {
				// Example: FAV_POST with {"response":{"count":3,"post_list":[...]}} sets count to
				// 3 and walks post_list.
				JSONObject obj = jsonObject.optJSONObject("response");
				if (obj==null) {
					return;
				}
				count = obj.optInt("count");
				jsonArray = obj.optJSONArray("post_list");
				if (jsonArray == null || jsonArray.length()==0) {
					return;
				}
			}

			// Both branches return when their array is missing or empty, and mType is always 0 or
			// 1. So jsonArray here is non-null and non-empty.
			for (int i = 0; i < jsonArray.length(); i++) {
				UserPostModel item = new UserPostModel();
				JSONObject object = jsonArray.optJSONObject(i);
				// Non-object elements are skipped, so the list can grow by fewer than the array
				// length.
				if (object != null) {
					String id = object.optString("id");
					String author_id = object.optString("author_id"); 
					String author_name = object.optString("author_name");
					String aspect_ratio = object.optString("aspect_ratio");
					String comment_count = object.optString("comment_count");
					String message = object.optString("message");
					String addtime = object.optString("addtime");
					String comment_addtime = object.optString("comment_addtime");
					String sharepic = object.optString("sharepic");
					String favorite_count = object.optString("favorite_count");
					String favorite_status = object.optString("favorite_status");//是否被收藏
					String favorite_addtime = object.optString("favorite_addtime");
					String have_answer = object.optString("have_answer");
					// post_type is the only int field and defaults to 0. The other fields are
					// strings, empty when absent.
					int post_type = object.optInt("post_type");
					String post_type_extend = object.optString("post_type_extend");

					item.setId(id);
					item.setAuthor_id(author_id);
					item.setAuthor_name(author_name);
					item.setAspect_ratio(aspect_ratio);
					item.setComment_count(comment_count);
					item.setMessage(message);
					item.setAddtime(addtime);
					item.setComment_addtime(comment_addtime);
					item.setSharepic(sharepic);
					item.setFavorite_count(favorite_count);
					item.setFavorite_status(favorite_status);
					item.setFavorite_addtime(favorite_addtime);
					item.setHave_answer(have_answer);
					item.setPost_type(post_type);
					item.setPost_type_extend(post_type_extend);
					item.setSubject(object.optString("subject"));
					
					// Each item gets its own list, which is empty when post_imgs is absent, so the
					// value set is never null.
					ArrayList<String> post_imgs = new ArrayList<String>();
					JSONArray imageArray = object.optJSONArray("post_imgs");
					if (imageArray != null) {
						for (int j = 0; j < imageArray.length(); j++) {
							post_imgs.add(imageArray.optString(j));
						}
					}
					item.setPost_imgs(post_imgs);
					list.add(item);
				}
			}// end for
		}
	}
	
	
	public ArrayList<UserPostModel> getList() {
		return list;
	}
	
	public int getCount(){
		return count;
	}

    public enum POST_TYPE {
        POST, REPLY_POST, FAV_POST, BRAND_POST, EXPERT_POST
    }
}
