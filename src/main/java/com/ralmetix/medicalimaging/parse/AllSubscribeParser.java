/*
 * Binds the array from getResponseArray, not the response argument, to a list of SubscribeType
 * with the shared Gson instance. The TypeToken supplies the element type that List erases.
 */
package com.ralmetix.medicalimaging.parse;

import com.google.gson.reflect.TypeToken;
import com.ralmetix.medicalimaging.bean.usercenter.SubscribeType;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.utils.GsonUtils;

import java.util.List;

public class AllSubscribeParser extends BaseParser {

	@Override
	public List<SubscribeType> dealWithData(String response) {
		List<SubscribeType> list = GsonUtils.getInstance().fromJson(getResponseArray().toString(), 
				new TypeToken<List<SubscribeType>>(){}.getType());
		return list;
	}
}
