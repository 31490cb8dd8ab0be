/*
 * Builds a rounded chip in code: a horizontal LinearLayout with a one-line name TextView followed
 * by the cancel TextView. Sizes are given in dp and multiplied by the display density, and text
 * sizes are in sp.
 */
package com.ralmetix.medicalimaging.widget.tag;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A chosen tag shown as a chip: its name and a small "×" that the caller wires to remove it.
 */
public class SearchItemView extends LinearLayout {

	private final TextView mName;
	private final TextView mCancel;

	public SearchItemView(Context context) {
		// Delegates so that both constructors build the same children.
		this(context, null);
	}

	public SearchItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float d = getResources().getDisplayMetrics().density;
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setPadding((int) (10 * d), (int) (4 * d), (int) (6 * d), (int) (4 * d));
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(0xFFF2F2F2);
		bg.setCornerRadius(14 * d);
		setBackgroundDrawable(bg);
		// The chip carries its own MarginLayoutParams with 5 dp on every side. When it is added to
		// a LabelFlowLayout, checkLayoutParams accepts them and the margins count in the line
		// widths.
		MarginLayoutParams lp = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.setMargins((int) (5 * d), (int) (5 * d), (int) (5 * d), (int) (5 * d));
		setLayoutParams(lp);

		mName = new TextView(context);
		mName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		mName.setTextColor(0xFF333333);
		mName.setSingleLine();
		addView(mName);

		mCancel = new TextView(context);
		mCancel.setText("\u00D7");
		mCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		mCancel.setTextColor(0xFF999999);
		mCancel.setPadding((int) (6 * d), 0, (int) (2 * d), 0);
		addView(mCancel);
	}

	public void setName(String name) {
		mName.setText(name);
	}

	/** The "×" view; its click listener is the caller's. */
	public View getCancelView() {
		return mCancel;
	}
}
