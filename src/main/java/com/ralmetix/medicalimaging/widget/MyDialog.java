/*
 * Builds a confirmation dialog in code with no layout resources. It is a vertical column of title,
 * message, a 1 px rule and a row of two equal-width buttons split by a 1 px divider. The column
 * sits on a white rounded background inside a transparent window four fifths of the screen wide.
 * The constructor creates every view, so callers can change the public text views right after
 * construction. show unwraps wrapper contexts to find the activity and skips showing when that
 * activity is finishing.
 */
package com.ralmetix.medicalimaging.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Confirmation dialog: a title, a message and two buttons. Callers set the buttons' texts and
 * listeners through the public {@link #positive} and {@link #negative} fields; the dialog itself
 * does nothing when a button is pressed.
 */
public class MyDialog extends Dialog {

	/**
	 * Public so callers set texts, colours and click listeners; no button dismisses the dialog by
	 * itself, so their listeners must call dismiss.
	 */
	public TextView title;
	public TextView message;
	public TextView positive;
	public TextView negative;
	/**
	 * Kept as a field only so setNoNegative can hide it together with the negative button.
	 */
	private View buttonDivider;

	public MyDialog(Context context, String titleText, String messageText) {
		super(context);
		// Must run before setContentView, because requesting a window feature after content is set
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		bg.setCornerRadius(dp(8));
		root.setBackgroundDrawable(bg);

		title = new TextView(context);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		title.setTextColor(0xFF333333);
		title.setGravity(Gravity.CENTER);
		title.setPadding(dp(16), dp(18), dp(16), 0);
		title.setText(titleText);
		// A null or empty title hides the title line, so the message becomes the top line.
		if (TextUtils.isEmpty(titleText)) {
			title.setVisibility(View.GONE);
		}
		root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		message = new TextView(context);
		message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		message.setTextColor(0xFF666666);
		message.setGravity(Gravity.CENTER);
		message.setPadding(dp(20), dp(16), dp(20), dp(20));
		message.setText(messageText);
		root.addView(message, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		View line = new View(context);
		line.setBackgroundColor(0xFFE5E5E5);
		root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		negative = makeButton(context, "取消", 0xFF666666);
		positive = makeButton(context, "确定", 0xFF2A8CFF);
		buttonDivider = new View(context);
		buttonDivider.setBackgroundColor(0xFFE5E5E5);
		// Zero width with weight 1 on both buttons splits the row evenly; each button is 46 dp
		// tall.
		buttons.addView(negative, new LinearLayout.LayoutParams(0, dp(46), 1));
		buttons.addView(buttonDivider, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
		buttons.addView(positive, new LinearLayout.LayoutParams(0, dp(46), 1));
		root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		setContentView(root);
		Window window = getWindow();
		if (window != null) {
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			// Width in integer math: a 1080 px wide screen gives 1080 * 4 / 5 = 864 px; the height
			// wraps the content.
			window.setLayout(context.getResources().getDisplayMetrics().widthPixels * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
	}

	private TextView makeButton(Context context, String text, int color) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setTextColor(color);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		tv.setGravity(Gravity.CENTER);
		tv.setClickable(true);
		return tv;
	}

	/**
	 * Rounds to nearest: dp(2.5) at density 2.0 is (int)(5 + 0.5) = 5; getContext works here
	 * because super(context) has already run.
	 */
	private int dp(float v) {
		return (int) (v * getContext().getResources().getDisplayMetrics().density + 0.5f);
	}

	/** Hides the title line. */
	public void setNoTitle() {
		title.setVisibility(View.GONE);
	}

	/** Single-button mode: hides the negative button and its divider. */
	public void setNoNegative() {
		negative.setVisibility(View.GONE);
		// Hiding the divider too lets the positive button fill the whole row without a stray line
		// at its edge.
		buttonDivider.setVisibility(View.GONE);
	}

	@Override
	public void show() {
		Context ctx = getContext();
		// A dialog's context may be a chain of wrappers around the activity; unwrap until an
		// Activity, or a context that is not a wrapper, is reached.
		while (ctx instanceof android.content.ContextWrapper && !(ctx instanceof Activity)) {
			ctx = ((android.content.ContextWrapper) ctx).getBaseContext();
		}
		// Skipped only for a finishing activity; when no Activity is found in the chain, the
		// dialog is shown anyway.
		if (ctx instanceof Activity && ((Activity) ctx).isFinishing()) {
			return;
		}
		super.show();
	}
}
