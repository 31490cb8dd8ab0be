/*
 * Three static hooks that take an Activity; each checks AppUtils.isApkDebugable(), and every debug
 * branch is empty.
 */
package com.ralmetix.medicalimaging.utils;

import android.app.Activity;

public class ViewServerUtil {

	public static void addWindow(final Activity activity) {
		if (AppUtils.isApkDebugable()) {
		}
	}

	public static void removeWindow(Activity activity) {
		if (AppUtils.isApkDebugable()) {
		}
	}

	public static void setFocusedWindow(Activity activity) {
		if (AppUtils.isApkDebugable()) {
		}
	}
}
