package com.ralmetix.medicalimaging.utils;

import android.util.Log;

import com.ralmetix.medicalimaging.app.App;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;

/**
 * Log shortcuts under one tag; they print only in a debuggable build.
 */
public class L {
	private static final String TAG = "medicalimaging";

	private static boolean isDebug() {
		return App.getContext() == null || AppUtils.isApkDebugable();
	}

	public static void e(String msg) {
		if (isDebug())
			Log.e(TAG, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		if (isDebug())
			Log.e(tag, String.valueOf(msg));
	}

	public static void i(String msg) {
		if (isDebug())
			Log.i(TAG, String.valueOf(msg));
	}

	public static void d(String msg) {
		if (isDebug())
			Log.d(TAG, String.valueOf(msg));
	}

	/** Logs a JSON text indented; other text as it is. */
	public static void json(String json) {
		if (!isDebug())
			return;
		String text = String.valueOf(json);
		try {
			String trimmed = text.trim();
			if (trimmed.startsWith("{")) {
				text = new JSONObject(trimmed).toString(2);
			} else if (trimmed.startsWith("[")) {
				text = new JSONArray(trimmed).toString(2);
			}
		} catch (JSONException e) {
			// not JSON: logged as it is
		}
		Log.d(TAG, text);
	}

	/** Logs each element of the collection on its own line. */
	public static void logCollections(Collection<?> collection) {
		if (!isDebug())
			return;
		if (collection == null) {
			Log.d(TAG, "null");
			return;
		}
		for (Object o : collection) {
			Log.d(TAG, String.valueOf(o));
		}
	}
}
