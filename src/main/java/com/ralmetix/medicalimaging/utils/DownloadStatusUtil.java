package com.ralmetix.medicalimaging.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralmetix.medicalimaging.app.App;

/**
 * The download state of each atlas (图谱), by atlas id, as the name of a DownloadStatus.
 * Values are kept in the preferences file "download_status"; get answers the default when the key is absent,
 * in the type of the default.
 */
public class DownloadStatusUtil {
	public static final String FILE_NAME = "download_status";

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

	/** The states an atlas download goes through, stored by name. */
	public enum DownloadStatus {
		/** on the server only, not bought/downloaded */
		YUN,
		/** may be downloaded */
		DOWNLOAD,
		/** downloading */
		PROGRESS,
		/** download paused */
		PAUSE,
		/** download failed */
		ERROR,
		/** a newer version is on the server */
		UPDATE,
		/** downloaded: can be opened */
		OPEN
	}
}
