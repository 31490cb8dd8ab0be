package com.ralmetix.medicalimaging.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The tab row of the search and list pages: tabs titled from the pager's adapter, the current one highlighted.
 */
public class PagerSlidingBookSearch extends PagerSlidingTabStrip {

	public PagerSlidingBookSearch(Context context) {
		super(context);
	}

	public PagerSlidingBookSearch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PagerSlidingBookSearch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
