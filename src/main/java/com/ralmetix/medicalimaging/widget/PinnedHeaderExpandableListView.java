/*
 * Draws a header view over the top of an expandable list and keeps it showing the group of the
 * first visible row. The list takes the scroll callback for itself and forwards it to any listener
 * passed to setOnScrollListener. On each scroll, refreshHeader moves the header up as the next
 * group's row reaches it and asks the OnHeaderUpdateListener to fill it. The header is measured
 * and laid out here but never added as a child: dispatchDraw paints it over the rows, and
 * dispatchTouchEvent takes any gesture that starts on it and toggles the group on release.
 */
package com.ralmetix.medicalimaging.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView that keeps the header of the group being scrolled pinned at its top. The
 * listener builds the header view once and fills it for the first visible group; the next group's
 * row pushes it up. A tap on the pinned header collapses or expands that group.
 */
public class PinnedHeaderExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {

	/** Builds and fills the pinned header. */
	public interface OnHeaderUpdateListener {
		/** The header view (built once); null means no pinned header. */
		View getPinnedHeader();

		/** Fills the header for the group at firstVisibleGroupPos. */
		void updatePinnedHeader(View headerView, int firstVisibleGroupPos);
	}

	/**
	 * Not a child view; this list measures, positions and draws it itself.
	 */
	private View mHeaderView;
	private int mHeaderWidth;
	private int mHeaderHeight;
	private OnScrollListener mScrollListener;
	private OnHeaderUpdateListener mHeaderUpdateListener;
	/**
	 * True from a down on the header until up or cancel, so the whole gesture is kept from the
	 * rows beneath.
	 */
	private boolean mTouchOnHeader;
	private boolean mIsHeaderGroupClickEnable = true;

	public PinnedHeaderExpandableListView(Context context) {
		super(context);
		initView();
	}

	public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public PinnedHeaderExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		setFadingEdgeLength(0);
		// Registers itself through the super method directly, because this class's override would
		// store it as the forwarded listener instead.
		super.setOnScrollListener(this);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// Any other listener, including null, replaces the forwarded one; the list's own
		// registration stays, so the header keeps updating.
		if (l == this) {
			super.setOnScrollListener(l);
		} else {
			mScrollListener = l;
		}
	}

	public void setOnHeaderUpdateListener(OnHeaderUpdateListener listener) {
		mHeaderUpdateListener = listener;
		if (listener == null) {
			mHeaderView = null;
			mHeaderWidth = mHeaderHeight = 0;
			return;
		}
		mHeaderView = listener.getPinnedHeader();
		int firstVisiblePos = getFirstVisiblePosition();
		// The packed position of the top row gives its group; a group of -1 (no valid row) is
		// clamped to 0 below.
		int firstVisibleGroupPos = getPackedPositionGroup(getExpandableListPosition(firstVisiblePos));
		if (mHeaderView != null) {
			listener.updatePinnedHeader(mHeaderView, Math.max(firstVisibleGroupPos, 0));
		}
		requestLayout();
		postInvalidate();
	}

	/**
	 * Sets the group click listener; isHeaderGroupClickEnable says whether a tap on the pinned
	 * header collapses/expands its group (false: the tap is taken and does nothing).
	 */
	public void setOnGroupClickListener(OnGroupClickListener onGroupClickListener, boolean isHeaderGroupClickEnable) {
		mIsHeaderGroupClickEnable = isHeaderGroupClickEnable;
		super.setOnGroupClickListener(onGroupClickListener);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeaderView == null) {
			return;
		}
		// Measured with the list's own specs, so a match_parent header takes the list's width.
		measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
		mHeaderWidth = mHeaderView.getMeasuredWidth();
		mHeaderHeight = mHeaderView.getMeasuredHeight();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (mHeaderView == null) {
			return;
		}
		// Keeps the header's current top, which refreshHeader may have made negative while the
		// header is being pushed up.
		int delta = mHeaderView.getTop();
		mHeaderView.layout(0, delta, mHeaderWidth, mHeaderHeight + delta);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Drawn after the rows so it covers them, and only when the adapter has at least one
		// group.
		if (mHeaderView != null && getExpandableListAdapter() != null && getExpandableListAdapter().getGroupCount() > 0) {
			drawChild(canvas, mHeaderView, getDrawingTime());
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mHeaderView != null) {
			int action = ev.getAction() & MotionEvent.ACTION_MASK;
			// Only Y is tested, so the band spans the full width; while the header is pushed up,
			// its top is negative and the band is smaller.
			boolean inside = ev.getY() >= mHeaderView.getTop() && ev.getY() <= mHeaderView.getBottom();
			if (action == MotionEvent.ACTION_DOWN && inside) {
				mTouchOnHeader = true;
				// Consuming the down keeps it from the rows beneath; later events of this gesture
				// go to the mTouchOnHeader branch.
				return true;
			}
			if (mTouchOnHeader) {
				if (action == MotionEvent.ACTION_UP) {
					mTouchOnHeader = false;
					if (inside && mIsHeaderGroupClickEnable) {
						// The header shows the first visible row's group, so that is the group
						// toggled.
						int groupPosition = getPackedPositionGroup(getExpandableListPosition(getFirstVisiblePosition()));
						if (groupPosition != INVALID_POSITION) {
							if (isGroupExpanded(groupPosition)) {
								collapseGroup(groupPosition);
							} else {
								expandGroup(groupPosition);
							}
						}
					}
				} else if (action == MotionEvent.ACTION_CANCEL) {
					mTouchOnHeader = false;
				}
				// Every event of a header gesture is consumed, moves included, so the list does
				// not scroll from a drag that starts on the header.
				return true;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	protected void refreshHeader() {
		if (mHeaderView == null || mHeaderUpdateListener == null) {
			return;
		}
		int firstVisiblePos = getFirstVisiblePosition();
		int pos = firstVisiblePos + 1;
		int firstVisibleGroupPos = getPackedPositionGroup(getExpandableListPosition(firstVisiblePos));
		int group = getPackedPositionGroup(getExpandableListPosition(pos));

		// When the second row starts the next group, the header rises by how far that row overlaps
		// it: a header 60 high and a row top of 40 give delta 20, laid out from -20 to 40.
		if (group == firstVisibleGroupPos + 1) {
			View view = getChildAt(1);
			if (view == null) {
				return;
			}
			if (view.getTop() <= mHeaderHeight) {
				int delta = mHeaderHeight - view.getTop();
				mHeaderView.layout(0, -delta, mHeaderWidth, mHeaderHeight - delta);
			} else {
				mHeaderView.layout(0, 0, mHeaderWidth, mHeaderHeight);
			}
		} else {
			mHeaderView.layout(0, 0, mHeaderWidth, mHeaderHeight);
		}
		// Skips the fill when the top row has no group, leaving the header's previous content.
		if (firstVisibleGroupPos >= 0) {
			mHeaderUpdateListener.updatePinnedHeader(mHeaderView, firstVisibleGroupPos);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Skipped for an empty list, which has no rows to place the header against.
		if (totalItemCount > 0) {
			refreshHeader();
		}
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
