/*
 * Binds the array from getResponseArray to a list of BookRecommend.BookItems with the shared Gson
 * instance. A TypeToken gives Gson the element type.
 */
package com.ralmetix.medicalimaging.parse;

import com.google.gson.reflect.TypeToken;
import com.ralmetix.medicalimaging.bean.bookmarket.BookRecommend;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.utils.GsonUtils;

import java.util.List;

public class BooksCategoryParser extends BaseParser {

	@Override
	public List<BookRecommend.BookItems> dealWithData(String response) {
		List<BookRecommend.BookItems> list = GsonUtils.getInstance().fromJson(getResponseArray().toString(),
				new TypeToken<List<BookRecommend.BookItems>>(){}.getType());
		return list;
	}
	
}
