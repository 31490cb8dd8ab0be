/*
 * Binds the array from getResponseArray into BookCategory items and appends them to a list the
 * parser keeps. It then hands the raw response bytes to FileUtil.saveFileData under the name
 * store_books_typeList.
 */
package com.ralmetix.medicalimaging.parse;

import com.google.gson.reflect.TypeToken;
import com.ralmetix.medicalimaging.bean.bookmarket.BookCategory;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.utils.FileUtil;
import com.ralmetix.medicalimaging.utils.GsonUtils;

import java.util.ArrayList;
import java.util.List;

public class BookCategoryParser extends BaseParser<List<BookCategory>> {

	/**
	 * Never cleared, so repeated calls on one instance accumulate every batch, while dealWithData
	 * returns only the current one.
	 */
	private final List<BookCategory> list = new ArrayList<>();
	@Override
	public List<BookCategory> dealWithData(String response) {
		List<BookCategory> dataList = GsonUtils.toList(getResponseArray().toString(),
				new TypeToken<List<BookCategory>>() {
				}.getType());
		list.addAll(dataList);
		// getBytes uses the platform default charset to encode the response text.
		FileUtil.saveFileData(response.getBytes(), "store_books_typeList");
		return dataList;
	}


	public List<BookCategory> getList() {
		return list;
	}
}
