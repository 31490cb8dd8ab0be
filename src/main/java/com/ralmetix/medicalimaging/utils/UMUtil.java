package com.ralmetix.medicalimaging.utils;

import android.content.Context;
import android.util.Log;

/**
 * Usage statistics: page views, events and the signed-in profile. No statistics service is
 * linked into this build, so each record goes to the log.
 */
public class UMUtil {
	private static final String TAG = "UMUtil";
	private static String sProfileId;

	public static void onEvent(String eventId) {
		Log.d(TAG, "event " + eventId + (sProfileId != null ? " user " + sProfileId : ""));
	}

	public static void onPageStart(String pageName) {
		Log.d(TAG, "page start " + pageName);
	}

	public static void onPageEnd(String pageName) {
		Log.d(TAG, "page end " + pageName);
	}

	public static void onResume(Context context) {
		Log.d(TAG, "resume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.d(TAG, "pause " + context.getClass().getSimpleName());
	}

	public static void onProfileSignIn(String uid) {
		sProfileId = uid;
		Log.d(TAG, "sign in " + uid);
	}

	public static void onProfileSignOff() {
		Log.d(TAG, "sign off " + sProfileId);
		sProfileId = null;
	}
}
