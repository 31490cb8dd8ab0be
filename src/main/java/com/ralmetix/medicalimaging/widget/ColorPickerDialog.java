/*
 * Shows a fixed palette as round swatches in a four-column grid under a title, all built in code.
 * buildSwatches recreates every swatch from COLORS and rings the one equal to mInitialColor, so
 * changing that colour means rebuilding the grid. A tap stores the colour, passes it to the
 * listener if there is one, and closes the dialog.
 */
package com.ralmetix.medicalimaging.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The colour board of the drawing tools: a grid of colour swatches. Tapping one reports its colour
 * to the listener and closes the dialog; the initial colour is drawn with a ring.
 */
public class ColorPickerDialog extends Dialog {

	public interface OnColorChangedListener {
		void colorChanged(int color);
	}

	/**
	 * Sixteen colours, so four rows of four.
	 */
	private static final int[] COLORS = { Color.RED, 0xFFFF9800, Color.YELLOW, 0xFF4CAF50, Color.GREEN,
			Color.CYAN, 0xFF2196F3, Color.BLUE, 0xFF9C27B0, Color.MAGENTA, Color.WHITE, Color.LTGRAY,
			Color.GRAY, Color.DKGRAY, Color.BLACK, 0xFF795548 };

	private final OnColorChangedListener mListener;
	/**
	 * Compared by exact ARGB value, so a colour not in COLORS rings no swatch.
	 */
	private int mInitialColor = Color.RED;
	private GridLayout mGrid;

	public ColorPickerDialog(Context context, OnColorChangedListener listener, int theme) {
		super(context, theme);
		mListener = listener;
		// Window features must be requested before setContentView, hence this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		float d = context.getResources().getDisplayMetrics().density;
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		int pad = (int) (12 * d);
		root.setPadding(pad, pad, pad, pad);
		TextView title = new TextView(context);
		title.setText("选择颜色");
		title.setTextColor(0xFF333333);
		title.setGravity(Gravity.CENTER);
		title.setPadding(0, 0, 0, pad);
		root.addView(title);
		mGrid = new GridLayout(context);
		mGrid.setColumnCount(4);
		root.addView(mGrid);
		setContentView(root);
		buildSwatches();
	}

	/**
	 * Rebuilds the grid so the ring moves to the new colour.
	 */
	public void setmInitialColor(int color) {
		mInitialColor = color;
		buildSwatches();
	}

	private void buildSwatches() {
		// Clearing first keeps repeated calls from piling up duplicate swatches.
		mGrid.removeAllViews();
		float d = getContext().getResources().getDisplayMetrics().density;
		int size = (int) (44 * d);
		int margin = (int) (6 * d);
		for (final int color : COLORS) {
			View swatch = new View(getContext());
			GradientDrawable bg = new GradientDrawable();
			bg.setShape(GradientDrawable.OVAL);
			bg.setColor(color);
			// The chosen colour gets a 3 dp blue ring; the others get a 1 px grey edge.
			bg.setStroke(color == mInitialColor ? (int) (3 * d) : 1, color == mInitialColor ? 0xFF2A8CFF : 0xFFCCCCCC);
			swatch.setBackgroundDrawable(bg);
			swatch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mInitialColor = color;
					if (mListener != null) {
						mListener.colorChanged(color);
					}
					dismiss();
				}
			});
			GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
			lp.width = size;
			lp.height = size;
			lp.setMargins(margin, margin, margin, margin);
			mGrid.addView(swatch, lp);
		}
	}
}
