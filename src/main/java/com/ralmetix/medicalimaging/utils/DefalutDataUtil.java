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
		SharedPreferences.Editor editor = sp().edit();
		if (value instanceof String) {
			editor.putString(key, (String) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else if (value == null) {
			editor.remove(key);
		} else {
			editor.putString(key, value.toString());
		}
		editor.apply();
	}

	@SuppressWarnings("unchecked")
	public static <T> T get(String key, T defaultValue) {
		SharedPreferences sp = sp();
		if (!sp.contains(key)) {
			return defaultValue;
		}
		try {
			if (defaultValue instanceof String) {
				return (T) sp.getString(key, (String) defaultValue);
			} else if (defaultValue instanceof Integer) {
				return (T) Integer.valueOf(sp.getInt(key, (Integer) defaultValue));
			} else if (defaultValue instanceof Boolean) {
				return (T) Boolean.valueOf(sp.getBoolean(key, (Boolean) defaultValue));
			} else if (defaultValue instanceof Float) {
				return (T) Float.valueOf(sp.getFloat(key, (Float) defaultValue));
			} else if (defaultValue instanceof Long) {
				return (T) Long.valueOf(sp.getLong(key, (Long) defaultValue));
			}
			return (T) sp.getAll().get(key);
		} catch (ClassCastException e) {
			return defaultValue;
		}
	}

	public static void remove(String key) {
		sp().edit().remove(key).apply();
	}
}
