package com.ralmetix.medicalimaging.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralmetix.medicalimaging.app.App;

/**
 * App defaults and timestamps (hide-until times, first-run flags, keyboard height).
 * Values are kept in the preferences file "default_data"; get answers the default when the key is absent,
 * in the type of the default.
 */
public class DefalutDataUtil {
	public static final String FILE_NAME = "default_data";

	private static SharedPreferences sp() {
		return App.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public static void put(String key, Object value) {
		SpDefaultUtil.put(sp(), key, value);
	}

	public static <T> T get(String key, T defaultValue) {
		return SpDefaultUtil.get(sp(), key, defaultValue);
	}

	public static void remove(String key) {
		sp().edit().remove(key).apply();
	}
}
