/*
 * Maps the base parser's response array to a list of WalletDetailsData with Gson. The response
 * argument is not read, so BaseParser must already hold the parsed reply.
 */
package com.ralmetix.medicalimaging.parse;

import com.google.gson.reflect.TypeToken;
import com.ralmetix.medicalimaging.bean.usercenter.WalletDetailsData;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.utils.GsonUtils;

import java.util.List;

public class WalletDetailsParser extends BaseParser {
	@Override
	public  List<WalletDetailsData> dealWithData(String response) {
		 List<WalletDetailsData> list = GsonUtils.getInstance().fromJson(getResponseArray().toString(),new TypeToken<List<WalletDetailsData>>() {}.getType());
		return list;
	}

}
