/*
 * Wraps a plain ListView in the pull frame. Its top and bottom tests tell the frame when a pull
 * may start, and the setters pass straight through to the wrapped list.
 */
package com.ralmetix.medicalimaging.widget.pullToRefreshView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView with pull-to-refresh at its top and/or bottom (see PullToRefreshBase).
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView lv = new ListView(context);
		// Gives the wrapped list the standard android.R.id.list id.
		lv.setId(android.R.id.list);
		return lv;
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	public void setEmptyView(View emptyView) {
		getRefreshableView().setEmptyView(emptyView);
	}

	@Override
	protected boolean isReadyForPullDown() {
		ListView lv = getRefreshableView();
		// An empty or not-yet-populated list counts as being at its top.
		if (lv.getCount() == 0 || lv.getChildCount() == 0) {
			return true;
		}
		// The first row must be shown and must not be scrolled up under the top padding.
		return lv.getFirstVisiblePosition() == 0 && lv.getChildAt(0).getTop() >= lv.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullUp() {
		ListView lv = getRefreshableView();
		int count = lv.getCount();
		// An empty or not-yet-populated list also counts as being at its bottom.
		if (count == 0 || lv.getChildCount() == 0) {
			return true;
		}
		int last = lv.getLastVisiblePosition();
		View lastChild = lv.getChildAt(lv.getChildCount() - 1);
		// The last adapter row must be shown and its bottom must not pass below the bottom
		// padding.
		return last >= count - 1 && lastChild.getBottom() <= lv.getHeight() - lv.getPaddingBottom();
	}
}
