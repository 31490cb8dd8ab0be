/*
 * Reads the response array of a reply into SearchTag objects holding each tag's id and tag_name,
 * appended to a list exposed by getSearchTags.
 */
package com.ralmetix.medicalimaging.parse;

import com.ralmetix.medicalimaging.bean.forum.SearchTag;
import com.ralmetix.medicalimaging.request.BaseParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchTagParser extends BaseParser {

	private List<SearchTag> searchTags = new ArrayList<SearchTag>();

	@Override
	public void parse(String json) {
		super.parse(json);
		// Reads the JSON object that super.parse has just set; an absent or empty response array
		// leaves the tag list as it was.
		JSONArray jsonArray = this.getJsonObject().optJSONArray(
				"response");
		if (jsonArray == null || jsonArray.length() == 0)
			return;
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject tagObj = jsonArray.optJSONObject(i);
			SearchTag searchTag = new SearchTag();
			searchTag.setId(tagObj.optString("id"));
			searchTag.setTagName(tagObj.optString("tag_name"));
			searchTags.add(searchTag);
		}
	}

	public List<SearchTag> getSearchTags() {
		return searchTags;
	}
}
