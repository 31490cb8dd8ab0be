/*
 * Decodes the response array into RelativeKeyWords entries with Gson and keeps them in one list,
 * which dealWithData returns and getRelativeKeyWordses also exposes.
 */
package com.ralmetix.medicalimaging.parse;

import com.google.gson.reflect.TypeToken;
import com.ralmetix.medicalimaging.bean.search.RelativeKeyWords;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.utils.GsonUtils;

import java.util.ArrayList;
import java.util.List;

public class RelativeKeyWordsParser extends BaseParser<List<RelativeKeyWords>> {
	private final List<RelativeKeyWords> mRelativeKeyWordses = new ArrayList<RelativeKeyWords>();
	
	@Override
	public List<RelativeKeyWords> dealWithData(String response) {
		List<RelativeKeyWords> result = GsonUtils.toList(getResponseArray().toString(), new TypeToken<List<RelativeKeyWords>>() {	}.getType());
		// Cleared and then refilled, so each call replaces the previous keywords, and callers
		// holding the list see the change in place.
		mRelativeKeyWordses.clear();
		mRelativeKeyWordses.addAll(result);
		return mRelativeKeyWordses;
	}

	public List<RelativeKeyWords> getRelativeKeyWordses() {
		return mRelativeKeyWordses;
	}
}
