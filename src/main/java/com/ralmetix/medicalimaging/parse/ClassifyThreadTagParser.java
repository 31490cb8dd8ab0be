/*
 * After the base parse, reads the array under "response" into SubscribeCatetory items. It maps id
 * to typeId, type_name to typeName and type to disCate. The list is never cleared, so calling
 * parse twice on one instance appends the second response's items after the first.
 */
package com.ralmetix.medicalimaging.parse;

import com.ralmetix.medicalimaging.bean.SubscribeCatetory;
import com.ralmetix.medicalimaging.request.BaseParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClassifyThreadTagParser extends BaseParser {
	
	
	List<SubscribeCatetory> catetoryList = new ArrayList<SubscribeCatetory>();

	@Override
    public void parse(String response) {
		super.parse(response);
		parseData();
    }


	private void parseData(){
		JSONObject jsonObject = getJsonObject();
		// An unparsable response sets code "-1" and adds nothing, and a missing or empty array
		// leaves the list as it was.
		if (jsonObject==null){
			this.setCode("-1");
			return;
		}
		JSONArray array = jsonObject.optJSONArray("response");
		if (array==null || array.length()==0){
			return;
		}
		for (int i=0; i<array.length(); i++){
			JSONObject json = array.optJSONObject(i);
			SubscribeCatetory option = new SubscribeCatetory();
			option.setTypeId(json.optString("id"));
			option.setTypeName(json.optString("type_name"));
			option.setDisCate(json.optString("type"));
			catetoryList.add(option);
		}
	}

	public List<SubscribeCatetory> getCatetoryList() {
		return catetoryList;
	}
}
