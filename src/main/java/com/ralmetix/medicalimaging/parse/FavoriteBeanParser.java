/*
 * Maps the whole raw response string, rather than a response sub-node, into one FavoriteBean with
 * Gson after the base parser has run.
 */
package com.ralmetix.medicalimaging.parse;

import com.ralmetix.medicalimaging.bean.usercenter.FavoriteBean;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.utils.GsonUtils;

public class FavoriteBeanParser extends BaseParser {
	FavoriteBean bean;

	@Override
	public void parse(String jsonString) {
		super.parse(jsonString);
		bean = GsonUtils.getInstance()
				.fromJson(jsonString, FavoriteBean.class);

	}

	public FavoriteBean getBean() {
		return bean;
	}
}
