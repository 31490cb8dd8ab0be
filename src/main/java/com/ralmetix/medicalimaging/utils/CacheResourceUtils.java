/*
 * Keeps a list of cached downloads as a JSON array string, in which each entry is an object with
 * resource, progress and downloadurl keys. The caller holds the string. createCacheData appends an
 * entry and returns the new string, updateCacheData rewrites matching entries, and
 * checkIsCachedData looks for a download URL. createCacheData also records the appended index in a
 * static field that getLastDataPosition reads.
 */
package com.ralmetix.medicalimaging.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.ralmetix.medicalimaging.bean.Resource;
import com.ralmetix.medicalimaging.parse.AbstractFastJsonParse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CacheResourceUtils {
	
	/**
	 * Is -1 until createCacheData first runs. After that it holds the index appended by the most
	 * recent call, shared by all callers.
	 */
	private static int lastPosition = -1;

	/**
	 * 验证缓存中是否已有同一个下载链接的文件
	 * 
	 * @param download_url
	 *            ：需要下载的文件的下载链接
	 * @param jsonArray
	 *            ：缓存的资源数据（JsonArray 格式的字符串）
	 * @return 已缓存返回 true
	 */
	public static boolean checkIsCachedData(String download_url, String jsonArray) {
		// A match breaks out at once, so any exception caught later leaves this false. For
		// example, an entry without a resource key ends the scan with false even if a later entry
		// matches.
		boolean flag = false;
		JSONArray jsonArray_infos;
		// 将纯文本变成JSONArray
		if (!TextUtils.equals(jsonArray, "")) {
			try {
				jsonArray_infos = new JSONArray(jsonArray);
				/** 再将数据循环处理 */
				for (int i = 0; i < jsonArray_infos.length(); i++) {
					JSONObject object = jsonArray_infos.optJSONObject(i);
					Resource resource = (Resource) AbstractFastJsonParse.getObject(object.getString("resource"), Resource.class);
					if (TextUtils.equals(download_url, resource.getDownload_url())) {
						flag = true;
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return flag;
	}

	/**
	 * 将一条新的数据增加到以前的列表中
	 * 
	 * @param jsonArray
	 *            ：之前创建或者使用的缓存文件中的列表字符串
	 * @param resource
	 *            ：要缓存的资源信息
	 * @param progress
	 *            ：此资源的下载进度（刚创建肯定为0）
	 * @return 新的列表字符串
	 */
	public static String createCacheData(String jsonArray, Resource resource, int progress) {
		JSONArray jsonArray_infos = null;
		JSONObject object = new JSONObject();
		try {
			object.put("resource", JSON.toJSON(resource));
			// The progress argument is never read, so every new entry starts at 0.
			object.put("progress", 0);
			object.put("downloadurl", resource.getDownload_url());
			if (TextUtils.equals(jsonArray, "")) {
				jsonArray_infos = new JSONArray();
			} else {
				jsonArray_infos = new JSONArray(jsonArray);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Stays null only if parsing failed, in which case the old entries are dropped and the
		// result holds just the new one.
		if (jsonArray_infos == null) {
			jsonArray_infos = new JSONArray();
		}
		jsonArray_infos.put(object);
		// For example, appending to a two-entry list gives 2, and appending to an empty string
		// gives 0.
		lastPosition = jsonArray_infos.length()-1;
		return jsonArray_infos.toString();
	}
	
	public static String updateCacheData(String jsonArray, Resource resource, int progress) {
		JSONArray jsonArray_infos = null;
		try {
			jsonArray_infos = new JSONArray(jsonArray);
			// Every entry whose downloadurl matches is rewritten, not only the first one.
			for (int i = 0; i < jsonArray_infos.length(); i++) {
				JSONObject object = jsonArray_infos.optJSONObject(i);
				// 直接修改列表中的对象
				if (object.getString("downloadurl").equals(resource.getDownload_url())) {
					object.put("resource", JSON.toJSON(resource));
					object.put("progress", progress);
					object.put("downloadurl", resource.getDownload_url());
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Is null only when the input failed to parse, and then the input string is returned
		// unchanged.
		if (jsonArray_infos == null) {
			return jsonArray;
		}
		System.err.println("改变后的数据是：" + jsonArray_infos.toString());
		return jsonArray_infos.toString();
	}
	
	public static int getLastDataPosition(){
		return lastPosition;
	}

}
