package com.ralmetix.medicalimaging.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The outer ViewPager of a page whose tabs hold their own horizontal pagers (InnerViewPager) and a
 * sticky header. While self scroll is on it takes horizontal swipes itself; with it off (the page
 * below is not at its top) it leaves the touches to its children. setEnabled(false) stops paging.
 */
public class OutterViewPager extends ViewPager {

	private boolean selfScroll = true;

	public OutterViewPager(Context context) {
		super(context);
	}

	public OutterViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSelfScroll(boolean selfScroll) {
		this.selfScroll = selfScroll;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!isEnabled() || !selfScroll) {
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isEnabled()) {
			return false;
		}
		return super.onTouchEvent(ev);
	}
}
