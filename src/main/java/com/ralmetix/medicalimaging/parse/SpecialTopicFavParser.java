/*
 * Reads each object in the reply's response array into a SubRecommend with its id, images, intro,
 * url, title and favorite status, and appends it to a list exposed by getData.
 */
package com.ralmetix.medicalimaging.parse;

import com.ralmetix.medicalimaging.bean.SubRecommend;
import com.ralmetix.medicalimaging.request.BaseParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpecialTopicFavParser extends BaseParser{

	private List<SubRecommend> mDataList = new ArrayList<SubRecommend>();
	@Override
	public void parse(String json) {
		super.parse(json);
		JSONArray response = getJsonObject().optJSONArray("response");
		if (response != null&&response.length() > 0)
		{
			for(int i=0;i<response.length();i++) {
				SubRecommend recommend = new SubRecommend();
				JSONObject recJb = response.optJSONObject(i);
				// Entries that are not JSON objects are skipped, so the list can be shorter than
				// the array; entries are appended across parses and never cleared.
				if (recJb != null) {
					recommend.setId(recJb.optString("id"));
					recommend.setImages_thumb(recJb.optString("images_thumb"));
					recommend.setSmall_img(recJb.optString("small_img"));
					recommend.setShort_intro(recJb.optString("short_intro"));
					recommend.setUrl(recJb.optString("url"));
					recommend.setTitle(recJb.optString("title"));
					// favorite_status is read as an int, so a missing key gives 0.
					recommend.setFavorite_status(recJb.optInt("favorite_status"));
					mDataList.add(recommend);
				}
			}
		}
	}
	
	public List<SubRecommend> getData(){
		return mDataList;
	}
}
