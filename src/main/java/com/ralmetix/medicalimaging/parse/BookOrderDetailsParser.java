/*
 * Binds the object from getResponseObject to one BookOrderDetailsBean with the shared Gson
 * instance. The TypeToken here names a plain class, so it acts like passing the class.
 */
package com.ralmetix.medicalimaging.parse;

import com.google.gson.reflect.TypeToken;
import com.ralmetix.medicalimaging.bean.bookmarket.BookOrderDetailsBean;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.utils.GsonUtils;

public class BookOrderDetailsParser extends BaseParser {

	@Override
	public BookOrderDetailsBean dealWithData(String response) {

		BookOrderDetailsBean mOrderDetailsBean = GsonUtils.getInstance().fromJson(getResponseObject().toString(), 
				new TypeToken<BookOrderDetailsBean>(){}.getType());
		return mOrderDetailsBean;
	}

}
