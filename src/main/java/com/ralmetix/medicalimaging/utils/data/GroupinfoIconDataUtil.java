package com.ralmetix.medicalimaging.utils.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.utils.SpDefaultUtil;

/**
 * Group chat icon URLs, by group id.
 * Values are kept in the preferences file "group_info_icon"; get answers the default when the key is absent,
 * in the type of the default.
 */
public class GroupinfoIconDataUtil {
	public static final String FILE_NAME = "group_info_icon";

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
