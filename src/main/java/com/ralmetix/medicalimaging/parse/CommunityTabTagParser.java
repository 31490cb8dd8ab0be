/*
 * Deserializes the array from the inherited getResponseArray into a CommunityTag list with Gson;
 * the TypeToken keeps the element type, and allData is not read.
 */
package com.ralmetix.medicalimaging.parse;

import com.google.gson.reflect.TypeToken;
import com.ralmetix.medicalimaging.bean.CommunityTag;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.utils.GsonUtils;

import java.util.List;

public class CommunityTabTagParser extends BaseParser {

	@Override
	public List<CommunityTag> dealWithData(String allData) {
		List<CommunityTag> tag = (List) GsonUtils.getInstance().fromJson(getResponseArray().toString(), new TypeToken<List<CommunityTag>>() {
		}.getType());

		return tag;
	}

}
