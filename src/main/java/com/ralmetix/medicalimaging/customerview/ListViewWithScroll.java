package com.ralmetix.medicalimaging.customerview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView inside a scrolling parent: it measures at the full height of all its rows, so the parent
 * does the scrolling.
 */
public class ListViewWithScroll extends ListView {

	public ListViewWithScroll(Context context) {
		super(context);
	}

	public ListViewWithScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListViewWithScroll(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
