/*
 * Holds the look of one swipe-menu button: title, icon, background, title colour, title size and
 * width. The setters that take a resource id resolve it through the stored Context when called.
 * SwipeMenuListView reads the getters when it builds a row's buttons.
 */
package com.ralmetix.medicalimaging.widget.swipeMenuListView;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a swipe menu: a title (and/or icon) on a background, of a given width.
 */
public class SwipeMenuItem {

	private final Context mContext;
	private String title;
	private Drawable icon;
	private Drawable background;
	/**
	 * titleSize is in sp; SwipeMenuListView applies it with COMPLEX_UNIT_SP.
	 */
	private int titleColor = 0xFFFFFFFF;
	private int titleSize = 16;
	private int width;

	public SwipeMenuItem(Context context) {
		mContext = context;
		// The default width is 90 dp converted to pixels, e.g. 270 at density 3.0. The list sums
		// these widths to get how far a row can open.
		width = (int) (90 * context.getResources().getDisplayMetrics().density);
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitle(int resId) {
		setTitle(mContext.getString(resId));
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public void setIcon(int resId) {
		this.icon = mContext.getResources().getDrawable(resId);
	}

	public Drawable getBackground() {
		return background;
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	public void setBackground(int resId) {
		this.background = mContext.getResources().getDrawable(resId);
	}

	public int getTitleColor() {
		return titleColor;
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}

	public int getTitleSize() {
		return titleSize;
	}

	public void setTitleSize(int titleSize) {
		this.titleSize = titleSize;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}
}
