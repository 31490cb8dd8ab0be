package com.ralmetix.medicalimaging.widget.pla.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;

/**
 * A scrolling list of the multi-column kind: reports its scroll position and scroll state to an
 * {@link OnScrollListener} like AbsListView does.
 */
public abstract class PLA_AbsListView extends PLA_AdapterView<ListAdapter> {

	/** Hears the scrolling of a PLA_AbsListView. */
	public interface OnScrollListener {
		int SCROLL_STATE_IDLE = 0;
		int SCROLL_STATE_TOUCH_SCROLL = 1;
		int SCROLL_STATE_FLING = 2;

		void onScrollStateChanged(PLA_AbsListView view, int scrollState);

		void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
	}

	protected OnScrollListener mOnScrollListener;
	protected int mLastScrollState = OnScrollListener.SCROLL_STATE_IDLE;

	public PLA_AbsListView(Context context) {
		super(context);
	}

	public PLA_AbsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollListener(OnScrollListener l) {
		mOnScrollListener = l;
		invokeOnItemScrollListener();
	}

	/** Tells the scroll listener where the list stands now. */
	protected abstract void invokeOnItemScrollListener();

	protected void reportScrollStateChange(int newState) {
		if (newState != mLastScrollState) {
			mLastScrollState = newState;
			if (mOnScrollListener != null) {
				mOnScrollListener.onScrollStateChanged(this, newState);
			}
		}
	}
}
