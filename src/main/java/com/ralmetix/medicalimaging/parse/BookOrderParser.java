/*
 * Binds the array from getResponseArray to a list of BookOrderBean through the shared Gson
 * instance. The response argument is ignored.
 */
package com.ralmetix.medicalimaging.parse;

import com.google.gson.reflect.TypeToken;
import com.ralmetix.medicalimaging.bean.bookmarket.BookOrderBean;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.utils.GsonUtils;

import java.util.List;

public class BookOrderParser extends BaseParser {

	@Override
	public List<BookOrderBean> dealWithData(String response) {
		
		List<BookOrderBean> mOrderList = GsonUtils.getInstance().fromJson(getResponseArray().toString(), 
				new TypeToken<List<BookOrderBean>>(){}.getType());
		return mOrderList;
	}

}
