/*
 * Parses a reply into a NullAltasModel built from response.newbirdentry_content, but only when the
 * base parser reports code "0".
 */
package com.ralmetix.medicalimaging.parse;

import android.text.TextUtils;

import com.ralmetix.medicalimaging.bean.NullAltasModel;
import com.ralmetix.medicalimaging.request.BaseParser;

import org.json.JSONException;
import org.json.JSONObject;

public class ParserNullAtlas extends BaseParser {
	private NullAltasModel mData;

	public ParserNullAtlas(){
		super();
	}
	
	@Override
	public void parse(String jsonAtlas) {
		// The base parse runs first, and getCode is read only after it has seen this reply.
		super.parse(jsonAtlas);
		// TextUtils.equals accepts a null code and treats it as unequal. For any other code, mData
		// keeps whatever it held before.
		if (TextUtils.equals(getCode(), "0")) {
			try {
				JSONObject response =new JSONObject(jsonAtlas).optJSONObject("response");
				// If "response" is absent or is not an object, nothing is built and mData is left
				// unchanged.
				if(response!=null){
					JSONObject data =response.optJSONObject("newbirdentry_content");
					mData = new NullAltasModel(data);
				}
			} catch (JSONException e) {
				// A JSON error is printed and swallowed, so callers never see an exception and
				// must check getmData instead.
				e.printStackTrace();
			}
		}
	}

	
	
	public NullAltasModel getmData() {
		return mData;
	}

	public void setmData(NullAltasModel mData) {
		this.mData = mData;
	}

	
	

}
