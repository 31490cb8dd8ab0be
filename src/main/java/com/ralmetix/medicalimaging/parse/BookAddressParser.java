/*
 * Binds the array from getResponseArray to a list of AddressBean with the shared Gson instance.
 * The response argument itself is not read.
 */
package com.ralmetix.medicalimaging.parse;

import com.google.gson.reflect.TypeToken;
import com.ralmetix.medicalimaging.bean.AddressBean;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.utils.GsonUtils;

import java.util.List;

public class BookAddressParser extends BaseParser {

	@Override
	public List<AddressBean> dealWithData(String response) {
		
		List<AddressBean> list = GsonUtils.getInstance().fromJson(getResponseArray().toString(),
				new TypeToken<List<AddressBean>>(){}.getType());
		return list;
	}
}
