package com.ralmetix.medicalimaging.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralmetix.medicalimaging.app.App;

/**
 * The version of each atlas (图谱) that is on the device, by atlas id ("0" = none). Whether an atlas is bought comes from the server, not from here.
 * Values are kept in the preferences file "tupu_resource"; get answers the default when the key is absent,
 * in the type of the default.
 */
public class TuPuResourceUtil {
	public static final String FILE_NAME = "tupu_resource";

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
