/*
 * Builds a Toast around a rounded TextView and records the last one shown in a static field. show
 * cancels that previous toast before showing its own, and the static cancel hides the current one
 * from anywhere.
 */
package com.ralmetix.medicalimaging.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmetix.medicalimaging.app.App;

/**
 * A short toast with a rounded dark background. Only one toast is shown at a time: showing a new one
 * cancels the previous one, and {@link #cancel()} removes whatever is showing.
 */
public class ToastView {

	/**
	 * Shared by all instances; set by show and cleared only by cancel.
	 */
	private static Toast sCurrent;

	private Toast mToast;

	public ToastView(String text) {
		this(App.getContext(), text);
	}

	public ToastView(Context context, int resId) {
		this(context, context.getString(resId));
	}

	public ToastView(Context context, String text) {
		// The application context keeps the toast from holding an activity.
		Context ctx = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		TextView tv = new TextView(ctx);
		tv.setText(text);
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		int h = dp(ctx, 16), v = dp(ctx, 10);
		tv.setPadding(h, v, h, v);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(0xCC000000);
		bg.setCornerRadius(dp(ctx, 6));
		tv.setBackgroundDrawable(bg);
		mToast = new Toast(ctx);
		mToast.setView(tv);
		mToast.setDuration(Toast.LENGTH_SHORT);
	}

	private static int dp(Context c, float dp) {
		// Adding 0.5 before truncating rounds to the nearest pixel: 6 dp at density 1.5 is 9.0 +
		// 0.5 = 9.5, which becomes 9 px.
		return (int) (dp * c.getResources().getDisplayMetrics().density + 0.5f);
	}

	public void setGravity(int gravity, int xOffset, int yOffset) {
		mToast.setGravity(gravity, xOffset, yOffset);
	}

	public void show() {
		if (sCurrent != null) {
			sCurrent.cancel();
		}
		sCurrent = mToast;
		mToast.show();
	}

	public void showCenter() {
		// The gravity stays on this toast, so a later show() is centred too.
		mToast.setGravity(Gravity.CENTER, 0, 0);
		show();
	}

	public static void cancel() {
		if (sCurrent != null) {
			sCurrent.cancel();
			sCurrent = null;
		}
	}
}
