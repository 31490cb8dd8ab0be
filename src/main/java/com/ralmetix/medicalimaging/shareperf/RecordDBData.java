/*
 * Saves five strings together into the private preferences file "recorddbdata" and reads all five
 * back into one map whose keys match the stored keys.
 */
package com.ralmetix.medicalimaging.shareperf;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.HashMap;
import java.util.Map;

public class RecordDBData {

	Context context;
	public RecordDBData(Context context){
		this.context = context;
	}
	
	public void save(String sequences,String mapNames,String pointPositions,String addtionals,String points){
		SharedPreferences sp = context.getSharedPreferences("recorddbdata", Context.MODE_PRIVATE);
		Editor ed = sp.edit();
		ed.putString("sequences", sequences);
		ed.putString("mapNames", mapNames);
		ed.putString("pointPositions", pointPositions);
		ed.putString("addtionals", addtionals);
		ed.putString("points", points);
		// All five puts go through one editor and one commit, so they are written as one batch. A
		// null argument removes that key instead of storing null.
		ed.commit();
	}
	
	public Map<String,String> read(){
		Map<String,String> map = new HashMap<String,String>();
		SharedPreferences sp = context.getSharedPreferences("recorddbdata", Context.MODE_PRIVATE);
		// Any key missing from the file reads as "", so the returned map always has exactly five
		// entries.
		map.put("sequences", sp.getString("sequences", ""));
		map.put("mapNames", sp.getString("mapNames", ""));
		map.put("pointPositions", sp.getString("pointPositions", ""));
		map.put("addtionals", sp.getString("addtionals", ""));
		map.put("points", sp.getString("points", ""));
		return map;
	}
}
