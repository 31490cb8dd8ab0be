/*
 * Maps the response array of a user's contribution list into ContributeBean objects with Gson. It
 * turns the array back into text and reads it with a generic list TypeToken.
 */
package com.ralmetix.medicalimaging.parse;

import com.google.gson.reflect.TypeToken;
import com.ralmetix.medicalimaging.bean.usercenter.ContributeBean;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.utils.GsonUtils;

import java.util.List;

/**
 * 个人投稿
 * 
 */
public class ContibuteListsParser extends BaseParser {
	/**
	 * 个人投稿
	 * 
	 */

	@Override
	public List<ContributeBean> dealWithData(String jsonString) {
		List<ContributeBean> list = GsonUtils.getInstance().fromJson(
				getResponseArray().toString(),
				new TypeToken<List<ContributeBean>>() {
				}.getType());

		return list;
	}
}
