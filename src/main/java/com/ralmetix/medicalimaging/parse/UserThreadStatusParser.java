/*
 * Reads response.code as a string into status after the base parse. The parser's own code is set
 * to -1 when no root object exists.
 */
package com.ralmetix.medicalimaging.parse;

import com.ralmetix.medicalimaging.request.BaseParser;

import org.json.JSONObject;

public class UserThreadStatusParser extends BaseParser {
	
	private String status;

	@Override
	public void parse(String json) {
		super.parse(json);
		parseData();
	}

	public String getStatus() {
		return status;
	}

	private void parseData() {

		JSONObject jsonObject = getJsonObject();
		if (jsonObject == null) {
			setCode("-1");
			return;
		}
		JSONObject object = jsonObject.optJSONObject("response");
		// Without a response object, status stays null or keeps its previous value.
		if (object == null) {
			return;
		}
		status = object.optString("code");

	}
}
