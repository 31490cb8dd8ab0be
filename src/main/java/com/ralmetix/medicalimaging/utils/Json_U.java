/*
 * Converts JSON to and from objects with Gson using a fixed date pattern. json2Obj tolerates a
 * "response" field sent as a string or an empty array by rewriting it to an empty object.
 */
package com.ralmetix.medicalimaging.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

public class Json_U  {
	public static final String DATE_TIME_FMT1="yyyy-MM-dd HH:mm:ss";
	
	
	public static <T> T json2Obj(String jsonStr,Class<T> clazz){
		T result=null;
		try {
			// A literal "null" string in the response field is rewritten before the first parse
			// attempt.
			String str="\"response\":\"null\"";
			if (jsonStr.contains(str)) {
				jsonStr=jsonStr.replace(str, "\"response\":{}");
			}

			result=new GsonBuilder().setDateFormat(DATE_TIME_FMT1).create().fromJson(jsonStr,clazz);
		} catch (Exception e) {
			String str="\"response\":[]";
			String str2="\"response\":{}";
			e.printStackTrace();
			if (jsonStr.contains(str)) {
				String tempJsonStr= null;
				try {
					tempJsonStr = jsonStr.replace(str, str2);
					return (T)json2bean(tempJsonStr,clazz);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				
			}
			str="\"response\":\"\"";
			str2="\"response\":{}";
			e.printStackTrace();
			if (jsonStr.contains(str)) {
				String tempJsonStr= null;
				try {
					tempJsonStr = jsonStr.replace(str, str2);
					return (T)json2bean(tempJsonStr,clazz);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				
			}
		}
		return result;
	}
	
	
	
	/**
	 * Parse errors are printed and give null, so callers cannot tell bad JSON from a null value.
	 */
	public static <T> T json2bean(String json,Type type){
		T t = null;
		try {
			Gson gson = new GsonBuilder().setDateFormat(DATE_TIME_FMT1).create();
			t = gson.fromJson(json, type);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return t;
	}

	public static <T> String bean2json(Object src){
		Gson gson = new GsonBuilder().setDateFormat(DATE_TIME_FMT1).create();
		String jsonStr = gson.toJson(src);
		return jsonStr;
	}
	
	
	

}
