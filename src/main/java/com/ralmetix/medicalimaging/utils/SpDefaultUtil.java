package com.ralmetix.medicalimaging.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ralmetix.medicalimaging.app.App;

/**
 * Shared app state (counters, flags, cached lists) in one preferences file.
 * Values are kept in the app's default preferences; get answers the default when the key is absent,
 * in the type of the default.
 */
public class SpDefaultUtil {
	private static SharedPreferences sp() {
		return PreferenceManager.getDefaultSharedPreferences(App.getContext());
	}

	public static void put(String key, Object value) {
		put(sp(), key, value);
	}

	public static <T> T get(String key, T defaultValue) {
		return get(sp(), key, defaultValue);
	}

	/** put on the given preferences file; the util classes of other files share it. */
	public static void put(SharedPreferences sp, String key, Object value) {
		SharedPreferences.Editor editor = sp.edit();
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

	/** get on the given preferences file; the util classes of other files share it. */
	@SuppressWarnings("unchecked")
	public static <T> T get(SharedPreferences sp, String key, T defaultValue) {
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
