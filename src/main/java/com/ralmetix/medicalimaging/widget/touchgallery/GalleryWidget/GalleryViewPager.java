package com.ralmetix.medicalimaging.widget.touchgallery.GalleryWidget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The ViewPager of a full-screen gallery of zoomable images: a zoomed image keeps the swipe (the
 * image view asks the pager not to intercept) until it reaches its edge.
 */
public class GalleryViewPager extends ViewPager {

	public GalleryViewPager(Context context) {
		super(context);
	}

	public GalleryViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		try {
			return super.onInterceptTouchEvent(event);
		} catch (IllegalArgumentException e) {
			// multi-touch on a zoomed image can leave ViewPager without a pointer index
			return false;
		}
	}
}
