/*
 * Persists three independent strings in one private preferences file, "cachelesionclassify", each
 * under its own key, and returns each one wrapped in a single-entry map keyed by that same name.
 * Each save/read pair shares only the file name and key, so a save followed by the matching read
 * returns the saved value. A read before any save yields the empty string.
 */
package com.ralmetix.medicalimaging.shareperf;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.HashMap;
import java.util.Map;

public class CacheLesionClassify {

	/**
	 * Used only to open the preferences file, and held for the life of the object.
	 */
	Context context;
	
	public CacheLesionClassify(Context context){
		this.context = context;
	}
	
	public void save(String lesiondetail){
		SharedPreferences sp = context.getSharedPreferences("cachelesionclassify", Context.MODE_PRIVATE);
		Editor ed = sp.edit();
		ed.putString("lesionJson",lesiondetail);
		// commit writes synchronously on the calling thread, so the value is on disk when save
		// returns.
		ed.commit();
	}
	
	public void saveSystem(String lesionSystem){
		SharedPreferences sp = context.getSharedPreferences("cachelesionclassify", Context.MODE_PRIVATE);
		Editor ed = sp.edit();
		ed.putString("lesionSystemJson",lesionSystem);
		ed.commit();
	}
	
	public void saveDepartment(String department){
		SharedPreferences sp = context.getSharedPreferences("cachelesionclassify", Context.MODE_PRIVATE);
		Editor ed = sp.edit();
		ed.putString("department",department);
		ed.commit();
	}
	
	public Map<String,String> read(){
		Map<String,String> map = new HashMap<String,String>();
		String lesionJson = context.getSharedPreferences("cachelesionclassify", Context.MODE_PRIVATE).getString("lesionJson", "");
		map.put("lesionJson",lesionJson);
		return map;
	}
	
	public Map<String,String> readSystem(){
		Map<String,String> map = new HashMap<String,String>();
		String lesionJson = context.getSharedPreferences("cachelesionclassify", Context.MODE_PRIVATE).getString("lesionSystemJson", "");
		map.put("lesionSystemJson",lesionJson);
		return map;
	}
	
	public Map<String,String> readDepartment(){
		Map<String,String> map = new HashMap<String,String>();
		String department = context.getSharedPreferences("cachelesionclassify", Context.MODE_PRIVATE).getString("department", "");
		map.put("department",department);
		return map;
	}
}
