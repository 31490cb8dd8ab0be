/*
 * Reads one topic's share fields from response into a SubjectShare after the base parsing, and
 * sets the code to -1 when the base yields no JSON object.
 */
package com.ralmetix.medicalimaging.parse;

import com.ralmetix.medicalimaging.bean.SubjectShare;
import com.ralmetix.medicalimaging.request.BaseParser;

import org.json.JSONObject;

/**
 * 专题详情
 */
public class SubjectShareParser extends BaseParser {

	private SubjectShare subjectShare;

	@Override
	public void parse(String json) {
		super.parse(json);
		parseData();
	}

	private void parseData() {

		JSONObject jsonObject = getJsonObject();
		// With no root object, -1 marks the failure and subjectShare keeps whatever it held
		// before.
		if (jsonObject == null) {
			setCode("-1");
			return;
		}
		JSONObject parObj = jsonObject.optJSONObject("response");
		if (parObj != null) {
			// A new object is built only when response is an object, so getSubjectShare returns
			// null until such a response is parsed. favorite_status is kept as a string here.
			subjectShare = new SubjectShare();
			subjectShare.setId(parObj.optString("id"));
			subjectShare.setTitle(parObj.optString("title"));
			subjectShare.setImagesThumb(parObj.optString("images_thumb"));
			subjectShare.setSmallImg(parObj.optString("small_img"));
			subjectShare.setShortIntro(parObj.optString("short_intro"));
			subjectShare.setUrl(parObj.optString("url"));
			subjectShare.setFavoriteStatus(parObj.optString("favorite_status"));
		}
	}

	public SubjectShare getSubjectShare() {
		return subjectShare;
	}

}
