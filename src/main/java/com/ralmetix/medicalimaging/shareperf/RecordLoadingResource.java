/*
 * Keeps one string under "taskJson" in the private preferences file "downloadingresource", which
 * is separate from the "downloadablestate" file.
 */
package com.ralmetix.medicalimaging.shareperf;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.HashMap;
import java.util.Map;

public class RecordLoadingResource {

	Context context;
	
	public RecordLoadingResource(Context context){
		this.context = context;
	}
	
	public void save(String taskjson){
		SharedPreferences sp = context.getSharedPreferences("downloadingresource", Context.MODE_PRIVATE);
		Editor ed = sp.edit();
		ed.putString("taskJson",taskjson);
		// commit writes synchronously on the calling thread before save returns.
		ed.commit();
	
	}
	
	public Map<String,String> read(){
		Map<String,String> map = new HashMap<String,String>();
		String taskJson = context.getSharedPreferences("downloadingresource", Context.MODE_PRIVATE).getString("taskJson", "");
		map.put("taskJson",taskJson);
		return map;
	
	}
}
