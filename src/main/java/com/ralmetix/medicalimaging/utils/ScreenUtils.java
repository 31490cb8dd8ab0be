/*
 * Reads pixel sizes from the context's display metrics and converts between dp and px through the
 * density factor.
 */
package com.ralmetix.medicalimaging.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/** Screen size and status-bar height in pixels, and dp/px conversion. */
public class ScreenUtils {

	public static int getScreenWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	public static int getScreenHeight(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.heightPixels;
	}

	public static int getStatusHeight(Context context) {
		// Looks up the platform's dimen resource by name and answers 0 when that resource does not
		// exist.
		int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
	}

	public static int dp2px(Context context, float dpVal) {
		// Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
		// plus 0.5 gives 5.
		return (int) (dpVal * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int Dp2Px(Context context, float dp) {
		return dp2px(context, dp);
	}

	public static int Px2Dp(Context context, float px) {
		return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
