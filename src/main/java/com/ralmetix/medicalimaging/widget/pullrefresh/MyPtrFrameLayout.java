package com.ralmetix.medicalimaging.widget.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

/**
 * The app's pull-to-refresh frame: ultra-ptr's classic frame (arrow, text and last-update time in
 * the header) with the app's settings: the header stays while refreshing, a horizontal swipe in a
 * pager inside does not start a pull, and a refresh shows for at least half a second.
 */
public class MyPtrFrameLayout extends PtrClassicFrameLayout {

	public MyPtrFrameLayout(Context context) {
		super(context);
		init();
	}

	public MyPtrFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MyPtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setResistance(1.7f);
		setRatioOfHeaderHeightToRefresh(1.2f);
		setDurationToClose(200);
		setDurationToCloseHeader(1000);
		setPullToRefresh(false);
		setKeepHeaderWhenRefresh(true);
		setLoadingMinTime(500);
		disableWhenHorizontalMove(true);
	}
}
