/*
 * Turns the array from getResponseArray into a list of ThreadListResponse with the shared Gson
 * instance. The response argument is not read, and the anonymous TypeToken carries the element
 * type Gson needs.
 */
package com.ralmetix.medicalimaging.parse;

import com.google.gson.reflect.TypeToken;
import com.ralmetix.medicalimaging.bean.forum.ThreadListResponse;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.utils.GsonUtils;

import java.util.List;

/**
 * 悬赏专区解析
 */

public class AnswerRewardParser extends BaseParser {

	@Override
	public List<ThreadListResponse> dealWithData(String response) {

		List<ThreadListResponse> mOrderList = GsonUtils.getInstance().fromJson(getResponseArray().toString(), 
				new TypeToken<List<ThreadListResponse>>(){}.getType());
		return mOrderList;
	}

}
