/*
 * Builds a popup menu entirely in code. A vertical LinearLayout with a white, rounded,
 * grey-bordered background is the popup's content. Each createItem or createEItem call builds a
 * row and appends it through addItem, which puts a one-pixel separator before every row except the
 * first. Rows are inner-class instances, so they share the enclosing window's activity and dp
 * conversion. Rows are added before or after showBelowView opens the popup under an anchor.
 */
package com.ralmetix.medicalimaging.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A drop-down menu shown below a view: a column of items, each an icon, a title and an optional
 * grey description. Items are added with {@link #createItem()} (or {@link #createEItem()}, the
 * highlighted kind) and their listeners decide what a tap does.
 */
public class MenuPopWindow extends PopupWindow {

	/**
	 * Context for every view built here and the source of display density; showBelowView also
	 * checks it so nothing opens on a finishing activity.
	 */
	private final Activity mActivity;
	/**
	 * Column holding rows and separators in insertion order; as the content view with wrap_content
	 * size, its measured size is the popup's size.
	 */
	private final LinearLayout mContainer;

	public MenuPopWindow(Activity activity) {
		super(activity);
		mActivity = activity;
		mContainer = new LinearLayout(activity);
		mContainer.setOrientation(LinearLayout.VERTICAL);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		bg.setCornerRadius(dp(4));
		bg.setStroke(1, 0xFFE0E0E0);
		mContainer.setBackgroundDrawable(bg);
		setContentView(mContainer);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		// Transparent, so only the container's rounded, bordered shape shows around the rows.
		setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(Color.TRANSPARENT));
	}

	/**
	 * Converts dp to pixels, rounding to nearest: at density 2.0, dp(14) = (int)(28 + 0.5) = 28;
	 * at density 1.5, dp(0.3) = (int)(0.45 + 0.5) = 0.
	 */
	private int dp(float v) {
		return (int) (v * mActivity.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** Adds a plain item at the end of the menu. */
	public MenuPopWindowItem createItem() {
		MenuPopWindowItem item = new MenuPopWindowItem(false);
		addItem(item);
		return item;
	}

	/** Adds a highlighted item (title in the accent colour) at the end of the menu. */
	public MenuPopWindowItem createEItem() {
		MenuPopWindowItem item = new MenuPopWindowItem(true);
		addItem(item);
		return item;
	}

	private void addItem(MenuPopWindowItem item) {
		// The first row finds no children and gets no separator; every later row adds a 1 px line
		// first, so n rows give 2n - 1 children.
		if (mContainer.getChildCount() > 0) {
			View line = new View(mActivity);
			line.setBackgroundColor(0xFFEEEEEE);
			mContainer.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
		}
		mContainer.addView(item.root, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void showBelowView(View anchor) {
		if (mActivity.isFinishing()) {
			return;
		}
		// Gravity.END lines up the popup's end edge with the anchor's end edge, with zero offsets.
		showAsDropDown(anchor, 0, 0, Gravity.END);
	}

	public void dismissWindow() {
		// Guarded so a call while already hidden does nothing.
		if (isShowing()) {
			dismiss();
		}
	}

	/** One row of the menu. */
	public class MenuPopWindowItem {
		/**
		 * Row view placed in the container; clickable, so taps on the icon or text reach the row's
		 * listener.
		 */
		final LinearLayout root;
		final ImageView img;
		final TextView title;
		final TextView desc;

		/**
		 * highlighted only changes the title colour; the icon and description start GONE, taking
		 * no space, until their setters are called.
		 */
		MenuPopWindowItem(boolean highlighted) {
			root = new LinearLayout(mActivity);
			root.setOrientation(LinearLayout.HORIZONTAL);
			root.setGravity(Gravity.CENTER_VERTICAL);
			root.setPadding(dp(14), dp(10), dp(20), dp(10));
			root.setMinimumWidth(dp(150));
			root.setClickable(true);
			img = new ImageView(mActivity);
			img.setVisibility(View.GONE);
			LinearLayout.LayoutParams ilp = new LinearLayout.LayoutParams(dp(24), dp(24));
			ilp.rightMargin = dp(10);
			root.addView(img, ilp);
			LinearLayout texts = new LinearLayout(mActivity);
			texts.setOrientation(LinearLayout.VERTICAL);
			title = new TextView(mActivity);
			title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			title.setTextColor(highlighted ? 0xFF2A8CFF : 0xFF333333);
			texts.addView(title);
			desc = new TextView(mActivity);
			desc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			desc.setTextColor(0xFF999999);
			desc.setVisibility(View.GONE);
			texts.addView(desc);
			root.addView(texts);
		}

		public void setItemTitle(String text) {
			title.setText(text);
		}

		public void setItemDesc(String text) {
			desc.setText(text);
			// Null or empty text hides the description, so the row keeps a single text line; any
			// later non-empty text shows it again.
			desc.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
		}

		public void setItemImg(int resId) {
			img.setImageResource(resId);
			// The icon becomes visible on the first call and stays visible for any later resource.
			img.setVisibility(View.VISIBLE);
		}

		public void setOnClickListener(View.OnClickListener listener) {
			// The listener covers the whole row; the popup stays open after a tap unless the
			// listener calls dismissWindow.
			root.setOnClickListener(listener);
		}
	}
}
