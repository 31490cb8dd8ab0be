/*
 * Stores one string under key "resourcejson" in the private preferences file "cachenetresource",
 * and reads it back as a one-entry map keyed by the same name.
 */
package com.ralmetix.medicalimaging.shareperf;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.HashMap;
import java.util.Map;

public class LocalCache {

	Context context;
	
	public LocalCache(Context context){
		this.context = context;
	}
	
	public void save(String resourcejson){
		SharedPreferences sp = context.getSharedPreferences("cachenetresource", Context.MODE_PRIVATE);
		Editor ed = sp.edit();
		ed.putString("resourcejson",resourcejson);
		ed.commit();
	}
	
	public Map<String,String> read(){
		Map<String,String> map = new HashMap<String,String>();
		// When nothing has been saved, the map holds "" under "resourcejson" rather than leaving
		// the entry out.
		String resourcejson = context.getSharedPreferences("cachenetresource", Context.MODE_PRIVATE).getString("resourcejson", "");
		map.put("resourcejson",resourcejson);
		return map;
	}
}
