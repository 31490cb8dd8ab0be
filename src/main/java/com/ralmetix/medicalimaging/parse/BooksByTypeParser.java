/*
 * Binds the object from getResponseObject to a single BookByType with the shared Gson instance,
 * ignoring the response argument.
 */
package com.ralmetix.medicalimaging.parse;

import com.google.gson.reflect.TypeToken;
import com.ralmetix.medicalimaging.bean.bookmarket.BookByType;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.utils.GsonUtils;

public class BooksByTypeParser extends BaseParser {

	@Override
	public BookByType dealWithData(String response) {
		BookByType bean = GsonUtils.getInstance().fromJson(getResponseObject().toString(),
				new TypeToken<BookByType>() {
				}.getType());
		return bean;
	}
}
