/*
 * A TextView styled in code as a single-line rounded chip with fixed text size, colours, padding,
 * margins and a 200 dp maximum width; setName only sets its text.
 */
package com.ralmetix.medicalimaging.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * One search word shown as a rounded chip in the search history and recommendation rows.
 */
public class SearchRecommendView extends TextView {

	public SearchRecommendView(Context context) {
		this(context, null);
	}

	public SearchRecommendView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Sizes are dp times the screen density; at density 2, for example, the 14 dp corner
		// radius is 28 px and the maximum width is 400 px.
		float d = getResources().getDisplayMetrics().density;
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		setTextColor(0xFF666666);
		setGravity(Gravity.CENTER);
		setSingleLine();
		setEllipsize(android.text.TextUtils.TruncateAt.END);
		setMaxWidth((int) (200 * d));
		setPadding((int) (12 * d), (int) (5 * d), (int) (12 * d), (int) (5 * d));
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(0xFFF2F2F2);
		bg.setCornerRadius(14 * d);
		setBackgroundDrawable(bg);
		// The 5 dp spacing takes effect only while the parent keeps these params; a parent that
		// adds the view with its own layout params replaces them.
		ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.setMargins((int) (5 * d), (int) (5 * d), (int) (5 * d), (int) (5 * d));
		setLayoutParams(lp);
	}

	public void setName(String name) {
		setText(name);
	}
}
