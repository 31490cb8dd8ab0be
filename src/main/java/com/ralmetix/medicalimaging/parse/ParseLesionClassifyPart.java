/*
 * Turns lesion classification JSON into Lesion objects, each holding its type_name and a list of
 * Disease entries with an id and two name fields. parseLesionClassifyPart takes a bare top-level
 * array and lets every JSON error escape. parseSearchLesion takes an object whose "response" field
 * holds the same structure, and it turns JSON errors into a null result.
 */
package com.ralmetix.medicalimaging.parse;

import com.ralmetix.medicalimaging.bean.Disease;
import com.ralmetix.medicalimaging.bean.Lesion;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseLesionClassifyPart {
	
	/**
	 * The input must itself be a JSON array. Each element needs a disease_list array, because
	 * getJSONArray throws when it is absent.
	 */
	public static List<Lesion> parseLesionClassifyPart(String json) throws Exception{
		List<Lesion> lesions = new ArrayList<Lesion>();
		JSONArray lesion_array = new JSONArray(json);
		for(int i=0; i<lesion_array.length(); i++){
			JSONObject lesion_object = lesion_array.optJSONObject(i);
			Lesion lesion = new Lesion();
			String type_name = lesion_object.optString("type_name");
			lesion.setType_name(type_name);
			JSONArray diease_array = lesion_object.getJSONArray("disease_list");
			List<Disease> diseases = new ArrayList<Disease>();
			if(diease_array != null && diease_array.length()>0){
				for(int j=0; j<diease_array.length(); j++){
					JSONObject disease_obj = diease_array.optJSONObject(j);
					Disease disease = new Disease();
					String id = disease_obj.optString("id");
					String ch_disease_name = disease_obj.optString("ch_disease_name");
					String en_disease_name = disease_obj.optString("en_disease_name");
					disease.setId(id);
					disease.setCh_disease_name(ch_disease_name);
					disease.setEn_disease_name(en_disease_name);
					diseases.add(disease);
				}
			}
			// An empty disease_list still yields a fresh empty list here, so lesions built by this
			// loop never carry a null disease list.
			lesion.setDisease_list(diseases);
			lesions.add(lesion);
		}
		return lesions;
	}
	
	/**
	 * 解析搜索关键字返回来的结果
	 * @param json
	 * @return
	 */
	public static List<Lesion> parseSearchLesion(String json){
		List<Lesion> lesions = new ArrayList<Lesion>();
		try {
			JSONObject obj = new JSONObject(json);
			JSONArray lesion_array = obj.optJSONArray("response");
			// A missing or non-array "response" yields an empty list rather than null.
			if(lesion_array != null ){
				for(int i=0; i<lesion_array.length(); i++){
					JSONObject lesion_object = lesion_array.optJSONObject(i);
					Lesion lesion = new Lesion();
					String type_name = lesion_object.optString("type_name");
					lesion.setType_name(type_name);
					JSONArray diease_array = lesion_object.getJSONArray("disease_list");
					List<Disease> diseases = new ArrayList<Disease>();
					if(diease_array != null && diease_array.length()>0){
						for(int j=0; j<diease_array.length(); j++){
							JSONObject disease_obj = diease_array.optJSONObject(j);
							Disease disease = new Disease();
							String id = disease_obj.optString("id");
							String ch_disease_name = disease_obj.optString("ch_disease_name");
							String en_disease_name = disease_obj.optString("en_disease_name");
							disease.setId(id);
							disease.setCh_disease_name(ch_disease_name);
							disease.setEn_disease_name(en_disease_name);
							diseases.add(disease);
						}
					}
					lesion.setDisease_list(diseases);
					lesions.add(lesion);
				}
			}
		} catch (JSONException e) {
			// Null marks malformed input, such as an element lacking disease_list. It differs from
			// the empty list returned for an absent or empty response array.
			lesions = null;
		}
		return lesions;
	}

}
