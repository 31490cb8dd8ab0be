/*
 * Maps the response array into a list of DomainBean with Gson, turning the array back into JSON
 * text and reading it with a generic list TypeToken.
 */
package com.ralmetix.medicalimaging.parse;

import com.google.gson.reflect.TypeToken;
import com.ralmetix.medicalimaging.bean.DomainBean;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.utils.GsonUtils;

import java.util.List;

public class DomainParser extends BaseParser {

	@Override
	public List<DomainBean> dealWithData(String jsonString) {
		List<DomainBean> list = GsonUtils.getInstance().fromJson(
				getResponseArray().toString(),
				new TypeToken<List<DomainBean>>() {
				}.getType());

		return list;
	}

}
