/*
 * Keeps one Gson, built in the static initializer, for the whole process; getInstance hands it
 * out, and toList uses it to parse JSON into a caller-supplied generic Type such as a List.
 */
package com.ralmetix.medicalimaging.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

public class GsonUtils {
	private static Gson gson  = null;
	static {
		if (gson == null) {
			gson = new Gson();
		}
	}

	public static Gson getInstance() {
		if(gson == null){
			synchronized (GsonUtils.class){
				gson = new Gson();
			}
		}
		return gson;
	}

	/**
	 * 转成list
	 * 解决泛型问题
	 * @param json
	 * @param type
	 * @param <T>
	 * @return
	 */      
	public static <T> List<T> toList(String json, Type type) {
		List<T> list = null;
		if (gson != null) {
			list = gson.fromJson(json, type);
		}
		return list;
	}

}
