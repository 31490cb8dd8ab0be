/*
 * Keeps a ViewPager from taking over this list's swipes: on every touch event it asks the pager
 * given to setOutterViewPager not to intercept. With no pager set it behaves as a plain
 * RecyclerView.
 */
package com.ralmetix.medicalimaging.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 嵌套在ViewPager中的RecyclerView，触摸时禁止外层ViewPager拦截事件
 */
public class RecylerViewInViewPager extends RecyclerView {


	private ViewPager viewPager;

	public RecylerViewInViewPager(Context context) {
		super(context);

	}


	public RecylerViewInViewPager(Context context, @android.support.annotation.Nullable AttributeSet attrs) {
		super(context, attrs);

	}

	public RecylerViewInViewPager(Context context,  @android.support.annotation.Nullable AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	public void setOutterViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Repeated on every event because a ViewGroup clears this request at the start of each new
		// gesture.
		if(viewPager != null){
			viewPager.requestDisallowInterceptTouchEvent(true);
		}

		return super.dispatchTouchEvent(ev);
	}
}
