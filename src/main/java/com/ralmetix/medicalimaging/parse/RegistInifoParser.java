/*
 * Decodes the response object into a RegistResponse with Gson by way of its string form; the
 * response parameter is not used.
 */
package com.ralmetix.medicalimaging.parse;

import com.google.gson.reflect.TypeToken;
import com.ralmetix.medicalimaging.bean.usercenter.RegistResponse;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.utils.GsonUtils;

public class RegistInifoParser extends BaseParser {

	@Override
	public RegistResponse dealWithData(String response) {
		
		return GsonUtils.getInstance().fromJson(getResponseObject().toString(), new TypeToken<RegistResponse>() {
		}.getType());
	}
	
	
}
