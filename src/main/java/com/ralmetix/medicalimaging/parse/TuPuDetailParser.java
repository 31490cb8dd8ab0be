/*
 * Reads an atlas detail response into one Resource and saves response.is_show_money as the
 * function_is_open preference. The data pass runs right after the base parse. getResource then
 * returns the built object, or null while no response with a resource_list has been parsed.
 */
package com.ralmetix.medicalimaging.parse;

import com.ralmetix.medicalimaging.bean.Resource;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.utils.SpDefaultUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *  功 能 :图谱详情
 */
public class TuPuDetailParser extends BaseParser {
	/**
	 * Only ever replaced, never cleared, so a later parse without resource_list keeps the earlier
	 * Resource.
	 */
	Resource resource = null;
	@Override
	public void parse(String json) {
		super.parse(json);
		parseData();
	}

	private void parseData() {
		if (getJsonObject()!= null) {
			
			JSONObject responseObj = getJsonObject().optJSONObject("response");
			// With no response object, neither the preference nor the Resource is touched.
			if (responseObj == null) {
				return;
			}
			JSONObject listObj = responseObj.optJSONObject("resource_list");
			// Written before resource_list is checked, so the preference is updated even when no
			// Resource is built. A missing is_show_money stores 0.
			SpDefaultUtil.put("function_is_open", responseObj.optInt("is_show_money"));
			if (listObj != null) {
				// A fresh Resource replaces the old one. Text fields are read with optString and
				// are empty when absent. paid_type is read with optInt and is 0 when absent.
				resource = new Resource();
				resource.setAtlas_id(listObj.optString("atlas_id"));
				resource.setAtlas_name(listObj.optString("atlas_name"));
				resource.setAtlas_keyword(listObj.optString("atlas_keyword"));
				resource.setAtlas_down_level(listObj.optString("atlas_down_level"));
				resource.setAtlas_des(listObj.optString("atlas_des"));
				resource.setDownload_part_count(listObj.optString("download_part_count"));
				resource.setAtlas_version(listObj.optString("atlas_version"));
				resource.setIs_share(listObj.optString("is_share"));
				resource.setPrice(listObj.optString("price"));
				resource.setJfpoints(listObj.optString("jfpoints"));
				resource.setAtlas_abstract(listObj.optString("atlas_abstract"));
				resource.setAtlas_new_content(listObj.optString("atlas_new_content"));
				resource.setPrgma_key(listObj.optString("prgma_key"));
				resource.setAtlas_icon(listObj.optString("atlas_icon"));
				resource.setAtlas_cover(listObj.optString("atlas_cover"));
				resource.setAtlas_size(listObj.optString("atlas_size"));
				resource.setAtlas_addtime(listObj.optString("atlas_addtime"));
				resource.setDownload_url(listObj.optString("download_url"));
				resource.setCost_money(listObj.optString("cost_money"));
				resource.setActive_info(listObj.optString("active_info"));
				resource.setActive_notice(listObj.optString("active_notice"));
				resource.setShare_limit_start_time(listObj.optString("share_limit_start_time"));
				resource.setShare_limit_end_time(listObj.optString("share_limit_end_time"));
				resource.setPaid_type(listObj.optInt("paid_type"));
				resource.setOver_device_id("over_device_id");
				JSONArray imagesArray = listObj.optJSONArray("imgs_preview");
				// imgs_preview is set only for a non-empty array, so an atlas without previews
				// leaves that property at its default.
				if (imagesArray != null && imagesArray.length() != 0) {
					List<String> images = new ArrayList<String>();
					for (int i = 0; i < imagesArray.length(); i++) {
						// Elements are read in order with optString, so each index adds exactly
						// one string.
						String image =  imagesArray.optString(i);
						images.add(image);
					}
					
					resource.setImgs_preview(images); 
				}
				
			}
			
		}
	}
	
	public Resource getResource(){
		return resource;
	}
}
