/*
 * Wraps one private preferences file, chosen by name when the object is built; each put uses
 * apply, so the new value can be read at once while the disk write finishes later.
 */
package com.ralmetix.medicalimaging.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One named preferences file; missing strings read as "" and missing numbers as 0.
 */
public class PreferencesUtil {
	private final SharedPreferences mPreferences;

	public PreferencesUtil(Context context, String name) {
		mPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public String getString(String key) {
		return mPreferences.getString(key, "");
	}

	public void putString(String key, String value) {
		mPreferences.edit().putString(key, value).apply();
	}

	public int getInt(String key) {
		// A value of another type stored under the key makes getInt throw ClassCastException.
		return mPreferences.getInt(key, 0);
	}

	public void putInt(String key, int value) {
		mPreferences.edit().putInt(key, value).apply();
	}
}
