/*
 * Converts the response object, turned back into JSON text, into a RedPocketStatus through Gson,
 * ignoring the result argument.
 */
package com.ralmetix.medicalimaging.parse;

import com.ralmetix.medicalimaging.bean.chat.RedPocketStatus;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.utils.GsonUtils;

public class RedPocketStatusParser extends BaseParser {

	@Override
	public Object dealWithData(String result) {
		return GsonUtils.getInstance().fromJson(getResponseObject().toString(),
				RedPocketStatus.class);
	}

}
