/*
 * Builds a loading dialog in code: a dark rounded panel with a 40 dp spinner above a white
 * message, using the CustomProgressDialog style. setMessage can change the text later and hides
 * the message line when the text is empty.
 */
package com.ralmetix.medicalimaging.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;

/**
 * Loading dialog: a spinner with a message under it, on a dark rounded panel.
 */
public class CustomProgressDialog extends Dialog {

	private TextView mMessageView;

	public CustomProgressDialog(Context context, String message) {
		super(context, R.style.CustomProgressDialog);
		float d = context.getResources().getDisplayMetrics().density;
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER);
		int pad = (int) (18 * d);
		root.setPadding(pad, pad, pad, pad);
		root.setMinimumWidth((int) (110 * d));
		GradientDrawable bg = new GradientDrawable();
		// Black at alpha 0xCC, so the screen behind shows through faintly.
		bg.setColor(0xCC000000);
		bg.setCornerRadius(8 * d);
		root.setBackgroundDrawable(bg);

		ProgressBar bar = new ProgressBar(context);
		root.addView(bar, new LinearLayout.LayoutParams((int) (40 * d), (int) (40 * d)));

		mMessageView = new TextView(context);
		mMessageView.setTextColor(Color.WHITE);
		mMessageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		mMessageView.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.topMargin = (int) (10 * d);
		root.addView(mMessageView, lp);
		// Called only after mMessageView is created and added, which setMessage relies on.
		setMessage(message);

		setContentView(root);
		// Touching outside does not dismiss; back-key cancelling stays at the Dialog default.
		setCanceledOnTouchOutside(false);
	}

	public void setMessage(String message) {
		mMessageView.setText(message);
		// TextUtils.isEmpty is true for null as well as an empty string, so both hide the line
		// instead of leaving a blank gap under the spinner.
		mMessageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
	}
}
