/*
 * Takes the id, username and head icon from response and stores them as a Friend row through
 * ActiveAndroid. Any row whose userid column matches the id is deleted first, so the saved row
 * takes its place.
 */
package com.ralmetix.medicalimaging.parse;

import com.activeandroid.query.Select;
import com.ralmetix.medicalimaging.db.model.Friend;
import com.ralmetix.medicalimaging.request.BaseParser;

import org.json.JSONObject;

public class TinyUserInfoParser extends BaseParser {

	@Override
	public void parse(String json) {
		super.parse(json);
		JSONObject jsonObject = getJsonObject();
		if (jsonObject != null) {
			JSONObject resObj = jsonObject.optJSONObject("response");
			// A missing root or response object writes nothing to the database.
			if (resObj == null) {
				return;
			}
			String userId = resObj.optString("id");
			String userName = resObj.optString("username");
			String headIcon = resObj.optString("head_ico");

			Friend friend = new Select().from(Friend.class).where("userid = ?", userId).executeSingle();
			if(friend != null) {
				friend.delete();
			}
			
			// A new Friend is saved on every call that gets this far, whether or not a matching
			// row existed.
			friend = new Friend();
			friend.followers = userId;
			friend.head_ico = headIcon;
			friend.username = userName;
			friend.save();
		}
	}
}
