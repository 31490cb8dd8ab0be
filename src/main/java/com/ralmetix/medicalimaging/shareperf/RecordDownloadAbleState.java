/*
 * Keeps one string under key "resourceNames" in the private preferences file "downloadablestate".
 * save overwrites it, and read returns it in a one-entry map.
 */
package com.ralmetix.medicalimaging.shareperf;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.HashMap;
import java.util.Map;

public class RecordDownloadAbleState {

	Context context;
	
	public RecordDownloadAbleState(Context context){
		this.context = context;
	}
	
	public void save(String resourcenames){
		SharedPreferences sp = context.getSharedPreferences("downloadablestate", Context.MODE_PRIVATE);
		Editor ed = sp.edit();
		ed.putString("resourceNames",resourcenames);
		ed.commit();
	
	}
	
	public Map<String,String> read(){
		Map<String,String> map = new HashMap<String,String>();
		// Before any save, or after saving null, the value read is "".
		String resourceNames = context.getSharedPreferences("downloadablestate", Context.MODE_PRIVATE).getString("resourceNames", "");
		map.put("resourceNames",resourceNames);
		return map;
	
	}
}
