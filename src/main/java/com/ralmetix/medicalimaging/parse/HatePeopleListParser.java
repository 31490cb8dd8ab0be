/*
 * Extracts a list of HatePeopleItem entries when the base code is "0". On code "-1" it shows the
 * server's tips in a centered ToastView instead. After super.parse sets the code, parseResponse
 * parses the raw string again, descends into response.hate_list and appends one item per element
 * to the list exposed by getHatePeopleList.
 */
package com.ralmetix.medicalimaging.parse;

import android.text.TextUtils;

import com.ralmetix.medicalimaging.bean.usercenter.HatePeopleItem;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.widget.ToastView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HatePeopleListParser extends BaseParser{

	private List<HatePeopleItem> HatePeopleList = new ArrayList<HatePeopleItem>();
	private ParseInterface mCallback;
	
	
	public HatePeopleListParser() {
	}
	
	public HatePeopleListParser(ParseInterface callback) {
		mCallback = callback;
	}
	
	public List<HatePeopleItem> getHatePeopleList() {
		return HatePeopleList;
	}
	
	@Override
	public void parse(String response) {
		super.parse(response);
		// Any other code leaves the list untouched and shows nothing.
		if (TextUtils.equals(getCode(), "0")) {
			parseResponse(response);
		} else if(TextUtils.equals(getCode(), "-1")) {
			new ToastView(getTips()).showCenter();
		}
	}

	private void parseResponse(String data) {
		try {
			JSONObject responseJson = new JSONObject(data).optJSONObject("response");
			// A missing "response" object and a missing hate_list array both end the parse quietly
			// with no items added.
			JSONArray hatePeopleListJson = responseJson == null ? null : responseJson.optJSONArray("hate_list");
			if (hatePeopleListJson == null) {
				return;
			}
			for (int i = 0 ; i < hatePeopleListJson.length(); i ++) {
				HatePeopleItem hatePeopleItem = new HatePeopleItem();
				hatePeopleItem.name = hatePeopleListJson.optJSONObject(i).optString("username");
				hatePeopleItem.major = hatePeopleListJson.optJSONObject(i).optString("specialty_name");
				hatePeopleItem.id = hatePeopleListJson.optJSONObject(i).optString("id");
				HatePeopleList.add(hatePeopleItem);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public interface ParseInterface {
		void onSucceed (List<HatePeopleItem> list);
	}
	
}
