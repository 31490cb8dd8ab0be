/*
 * Stores three string flags, "first", "second" and "third", in the private preferences file
 * "tipshow". They are saved together in one commit and read back together in one map.
 */
package com.ralmetix.medicalimaging.shareperf;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.HashMap;
import java.util.Map;

public class RecordTipsShow {

	Context context;
	
	public RecordTipsShow(Context context){
		this.context = context;
	}
	
	public void save(String first,String second,String third){
		SharedPreferences sp = context.getSharedPreferences("tipshow", Context.MODE_PRIVATE);
		Editor ed = sp.edit();
		ed.putString("first",first);
		ed.putString("second",second);
		ed.putString("third",third);
		ed.commit();
	
	}
	
	public Map<String,String> read(){
		Map<String,String> map = new HashMap<String,String>();
		SharedPreferences sp = context.getSharedPreferences("tipshow", Context.MODE_PRIVATE);
		// An unsaved key defaults to "show" rather than "", so before any save all three entries
		// read "show".
		String first = sp.getString("first", "show");
		String second = sp.getString("second", "show");
		String third = sp.getString("third", "show");
		map.put("first",first);
		map.put("second",second);
		map.put("third",third);
		return map;
	
	}
}
