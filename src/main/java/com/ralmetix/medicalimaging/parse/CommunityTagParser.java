/*
 * Takes the nav_list value from allData through getSpecifiedValueByKey and deserializes it with
 * Gson into a CommunityTag list, typed through a TypeToken.
 */
package com.ralmetix.medicalimaging.parse;

import com.google.gson.reflect.TypeToken;
import com.ralmetix.medicalimaging.bean.CommunityTag;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.utils.GsonUtils;

import java.util.List;

public class CommunityTagParser extends BaseParser {

	@Override
	public List<CommunityTag> dealWithData(String allData) {
		List<CommunityTag> tag = (List) GsonUtils.getInstance().fromJson(getSpecifiedValueByKey(allData, "nav_list"), new TypeToken<List<CommunityTag>>() {
		}.getType());

		return tag;
	}

}
