/*
 * Takes the first element of the response array as the uploaded image's URL. mSequence is a
 * separate value that the caller sets and reads back, and parsing leaves it untouched.
 */
package com.ralmetix.medicalimaging.parse;

import com.ralmetix.medicalimaging.request.BaseParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  功 能 : 图片上传
 */
public class UploadImageParser extends BaseParser  {
	
	private int mSequence;
	private String mImageUrl;
	
	@Override
	public void parse(String json) {
		super.parse(json);
		parseData();
	}

	private void parseData() {
		JSONObject jsonObject = getJsonObject();
		if (jsonObject != null) {

			JSONArray jsonArray = jsonObject.optJSONArray("response");
			// A missing or empty array leaves mImageUrl as it was.
			if (jsonArray == null || jsonArray.length() == 0) {
				return;
			}
			
			try {
 				// Only index 0 is read, and any further elements are ignored. If getString throws,
 				// the exception is printed and mImageUrl keeps its old value.
 				mImageUrl = jsonArray.getString(0);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		
	}

	
	public int getSequence() {
		return mSequence;
	}

	public void setSequence(int sequence) {
		this.mSequence = sequence;
	}

	public String getImageUrl() {
		return mImageUrl;
	}

	

}
