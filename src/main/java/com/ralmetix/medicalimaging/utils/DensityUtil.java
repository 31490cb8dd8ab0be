/*
 * Converts dp and sp values to pixels and back, using the screen density or the user's font scale.
 */
package com.ralmetix.medicalimaging.utils;

import android.content.Context;

import com.ralmetix.medicalimaging.app.App;

/** dp/sp to pixels and back; the one-argument forms use the app context. */
public class DensityUtil {

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel for positive values: 10 dp at
		// density 2.75 is 27.5, plus 0.5 gives 28.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int dip2px(float dpValue) {
		return dip2px(App.getContext(), dpValue);
	}

	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	public static int sp2px(Context context, float spValue) {
		// scaledDensity includes the font size the user chose, so sp values grow with it.
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * fontScale + 0.5f);
	}

	public static int sp2px(float spValue) {
		final float fontScale = App.getContext().getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * fontScale + 0.5f);
	}
}
