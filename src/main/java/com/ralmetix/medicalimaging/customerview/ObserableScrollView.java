/*
 * Forwards the new top offset from each scroll-change callback to one optional listener, after the
 * ScrollView has done its own handling.
 */
package com.ralmetix.medicalimaging.customerview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports its vertical scroll position on every scroll.
 */
public class ObserableScrollView extends ScrollView {

	public interface OnScrollYChangeLisener {
		void onScrollYChange(int y);
	}

	/**
	 * Holds at most one listener: a later call to setOnScrollYChangeLisener replaces it, and
	 * passing null stops the reports.
	 */
	private OnScrollYChangeLisener mListener;

	public ObserableScrollView(Context context) {
		super(context);
	}

	public ObserableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ObserableScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnScrollYChangeLisener(OnScrollYChangeLisener listener) {
		this.mListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// The super call runs first so the view's own scroll handling is done before the listener
		// hears t, the new vertical offset in pixels; the horizontal values are dropped.
		super.onScrollChanged(l, t, oldl, oldt);
		if (mListener != null) {
			mListener.onScrollYChange(t);
		}
	}
}
