/*
 * Decodes the response array into a list of ResearchResponse with Gson and returns it.
 */
package com.ralmetix.medicalimaging.parse;

import com.google.gson.reflect.TypeToken;
import com.ralmetix.medicalimaging.bean.usercenter.ResearchResponse;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.utils.GsonUtils;

import java.util.ArrayList;
import java.util.List;

public class ResearchListParser extends BaseParser {
	
	@Override
	public List<ResearchResponse> dealWithData(String response) {
		List<ResearchResponse> result = new ArrayList<ResearchResponse>();
		// A null or empty array returns a new empty list without calling Gson, so that case never
		// yields null.
		if (getResponseArray() != null && getResponseArray().length() != 0) {			
			result =  GsonUtils.getInstance().fromJson(getResponseArray().toString(), new TypeToken<List<ResearchResponse>>() {
			}.getType());
		}
		return result;
	}

}
