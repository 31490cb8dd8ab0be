/*
 * Records per-key boolean flags in the private preferences file "usertips". COMMENT, THREAD and
 * FAVORITE are the key names offered for these flags, but save and read accept any string.
 */
package com.ralmetix.medicalimaging.shareperf;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.HashMap;

public class UserTipsShow {

	Context context;
	public static final String COMMENT = "comment";
	public static final String THREAD = "thread";
	public static final String FAVORITE = "favorite";
	
	public UserTipsShow(Context context){
		this.context = context;
	}
	
	/**
	 * 保存某个提示是否显示
	 * @param key    提示类型，如 COMMENT、THREAD、FAVORITE
	 * @param value  是否显示提示
	 */
	public void save(String key,boolean value){
		SharedPreferences sp = context.getSharedPreferences("usertips", Context.MODE_PRIVATE);
		Editor ed = sp.edit();
		
		ed.putBoolean(key, value);
		
		ed.commit();
	}
	
	/**
	 * 默认true，即未保存过时显示提示
	 */
	public boolean read(String key){
		boolean isShow = false;
		new HashMap<String,String>();
		
		SharedPreferences sp = context.getSharedPreferences("usertips", Context.MODE_PRIVATE);
		
		// A key that was never saved reads as true: read(COMMENT) returns true until save(COMMENT,
		// false) is called.
		isShow = sp.getBoolean(key, true);
		return isShow;
	}
	
}
