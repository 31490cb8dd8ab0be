/*
 * Shows a header block, two weighted item columns and a footer block stacked inside one vertical
 * ScrollView, which this frame hosts as its only child. layoutItems rebuilds every item view from
 * the adapter when the adapter is set, when its data changes and after a width change, and it
 * picks a column for each item from running column heights. Visible positions are worked out by
 * walking each view's offset inside the scroll content, and they are reported through
 * invokeOnItemScrollListener. The inner ScrollView feeds the touch, fling and idle states, and
 * idle is found by polling scrollY every 80 ms on the main-thread handler. PositionAdapter exposes
 * the header, item and footer positions as one sequence.
 */
package com.ralmetix.medicalimaging.widget.pla;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ScrollView;

import com.ralmetix.medicalimaging.widget.pla.internal.PLA_AbsListView;

import java.util.ArrayList;

/**
 * A staggered list of two columns: header views on top across the full width, then the adapter's
 * items, each placed in the column that is shorter at that point, then the footer views. The whole
 * content scrolls vertically. Positions given to listeners count the headers first; items views of
 * the same position are handed back to the adapter as convertView when the data changes.
 */
public class MultiColumnListView extends PLA_AbsListView {

	/**
	 * Sizes mColumns and divides the inner width. A value of 3 would give three equal-weight
	 * columns, and the shortest-column search would cover all three.
	 */
	private static final int COLUMN_NUMBER = 2;

	private final ArrayList<View> mHeaderViews = new ArrayList<View>();
	private final ArrayList<View> mFooterViews = new ArrayList<View>();
	private final LinearLayout mHeaderContainer;
	private final LinearLayout mFooterContainer;
	private final LinearLayout[] mColumns = new LinearLayout[COLUMN_NUMBER];
	private final InnerScrollView mScrollView;
	/**
	 * Item views in adapter order, so entry i is the view of item i. layoutItems offers entry i
	 * back as convertView for position i, and viewAt and the scroll count read it.
	 */
	private final ArrayList<View> mItemViews = new ArrayList<View>();

	private ListAdapter mAdapter;
	private final PositionAdapter mPositionAdapter = new PositionAdapter();
	/**
	 * Runs deferred work on the UI thread: the scroll report after a rebuild, the re-layout after
	 * a width change and the idle polling.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * Registered only on the current adapter. Both a change and an invalidation rebuild all item
	 * views.
	 */
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			layoutItems();
		}

		@Override
		public void onInvalidated() {
			layoutItems();
		}
	};

	public MultiColumnListView(Context context) {
		this(context, null);
	}

	public MultiColumnListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScrollView = new InnerScrollView(context);
		mScrollView.setFillViewport(true);
		mScrollView.setVerticalScrollBarEnabled(false);
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		mHeaderContainer = new LinearLayout(context);
		mHeaderContainer.setOrientation(LinearLayout.VERTICAL);
		content.addView(mHeaderContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		for (int i = 0; i < COLUMN_NUMBER; i++) {
			mColumns[i] = new LinearLayout(context);
			mColumns[i].setOrientation(LinearLayout.VERTICAL);
			// Width 0 with weight 1 gives each column an equal share of the row, for example 540
			// px each in a 1080 px row.
			row.addView(mColumns[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		}
		content.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mFooterContainer = new LinearLayout(context);
		mFooterContainer.setOrientation(LinearLayout.VERTICAL);
		content.addView(mFooterContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mScrollView.addView(content, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// All content lives inside the ScrollView, so the scroll position is the ScrollView's
		// scrollY and not this frame's.
		addView(mScrollView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	// ---- headers and footers

	public void addHeaderView(View v) {
		// ViewGroup.addView throws if the view still has a parent, so any old parent is cleared
		// first.
		detach(v);
		mHeaderViews.add(v);
		mHeaderContainer.addView(v);
		// Reports the new total count to the scroll listener.
		invokeOnItemScrollListener();
	}

	public boolean removeHeaderView(View v) {
		// removed is false when v was not a header. The container removal is attempted anyway.
		boolean removed = mHeaderViews.remove(v);
		mHeaderContainer.removeView(v);
		invokeOnItemScrollListener();
		return removed;
	}

	public void addFooterView(View v) {
		detach(v);
		mFooterViews.add(v);
		mFooterContainer.addView(v);
		invokeOnItemScrollListener();
	}

	public boolean removeFooterView(View v) {
		boolean removed = mFooterViews.remove(v);
		mFooterContainer.removeView(v);
		invokeOnItemScrollListener();
		return removed;
	}

	public int getHeaderViewsCount() {
		return mHeaderViews.size();
	}

	public int getFooterViewsCount() {
		return mFooterViews.size();
	}

	private static void detach(View v) {
		if (v.getParent() instanceof ViewGroup) {
			((ViewGroup) v.getParent()).removeView(v);
		}
	}

	// ---- adapter

	@Override
	public ListAdapter getAdapter() {
		// Returns null only when there is no adapter, no header and no footer. Otherwise it
		// returns the combined-position adapter.
		return mAdapter == null && mHeaderViews.isEmpty() && mFooterViews.isEmpty() ? null : mPositionAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		for (LinearLayout column : mColumns) {
			// Clearing here keeps the old adapter's views from being offered as convertView to the
			// new adapter.
			column.removeAllViews();
		}
		mItemViews.clear();
		if (adapter != null) {
			adapter.registerDataSetObserver(mObserver);
		}
		layoutItems();
	}

	private int columnWidth() {
		// Example: a width of 1080 with no padding gives 540 per column. Before the first layout
		// the width is 0, so this returns 0.
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		return w > 0 ? w / COLUMN_NUMBER : 0;
	}

	/** (Re)builds the item views and places each into the column that is shorter at that point. */
	private void layoutItems() {
		// Old views are keyed by item index, so item i can only reuse the view that was at index
		// i.
		SparseArray<View> old = new SparseArray<View>();
		for (int i = 0; i < mItemViews.size(); i++) {
			old.put(i, mItemViews.get(i));
		}
		for (LinearLayout column : mColumns) {
			column.removeAllViews();
		}
		mItemViews.clear();
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		// Running height of each column; it decides where the next item goes.
		int[] heights = new int[COLUMN_NUMBER];
		int colWidth = columnWidth();
		for (int i = 0; i < count; i++) {
			int target = 0;
			// Picks the shortest column, and ties go to the lower index. Heights {300, 300} give
			// column 0, and {300, 120} give column 1.
			for (int c = 1; c < COLUMN_NUMBER; c++) {
				if (heights[c] < heights[target]) {
					target = c;
				}
			}
			View convert = old.get(i);
			View v = mAdapter.getView(i, convert, mColumns[target]);
			// The adapter may return a view that is already attached somewhere. It must be
			// detached before it is added to a column.
			detach(v);
			final int itemIndex = i;
			// The listener is replaced on each rebuild. The reported position counts the headers
			// first: with 2 headers, item 3 is reported as position 5.
			v.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					int position = mHeaderViews.size() + itemIndex;
					performItemClick(view, position, mAdapter.getItemId(itemIndex));
				}
			});
			mColumns[target].addView(v, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			mItemViews.add(v);
			if (colWidth > 0) {
				// Measures the item at the exact column width with an open height to learn how
				// tall it will be, before layout happens.
				v.measure(MeasureSpec.makeMeasureSpec(colWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				heights[target] += v.getMeasuredHeight();
			} else {
				// With no width known, each item counts as height 1, so items alternate: 5 items
				// go to columns 0, 1, 0, 1, 0.
				heights[target] += 1;
			}
		}
		requestLayout();
		// Deferred to a later main-thread message, because the new views have no laid-out tops
		// yet.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				invokeOnItemScrollListener();
			}
		});
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Only a width change matters, since the column width drives the measured heights.
		if (w != oldw && mAdapter != null && mAdapter.getCount() > 0) {
			// the column heights are known only now: place the items again
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					layoutItems();
				}
			});
		}
	}

	// ---- scrolling

	/** Scrolls so that the view at this position stands y pixels below the top. */
	public void setSelectionFromTop(int position, int y) {
		View v = viewAt(position);
		// An unknown position scrolls as if its view were at the top of the content.
		int top = v == null ? 0 : topInContent(v);
		// Clamped at 0. A top of 400 with y 100 scrolls to 300, and a top of 50 with y 100 scrolls
		// to 0.
		mScrollView.scrollTo(0, Math.max(0, top - y));
		invokeOnItemScrollListener();
	}

	private View viewAt(int position) {
		// Example: with 1 header, 4 items and 1 footer, position 0 is the header and 1 to 4 are
		// items 0 to 3. Position 5 is the footer, and 6 or any negative position gives null.
		if (position < mHeaderViews.size()) {
			return position >= 0 ? mHeaderViews.get(position) : null;
		}
		int p = position - mHeaderViews.size();
		if (p < mItemViews.size()) {
			return mItemViews.get(p);
		}
		p -= mItemViews.size();
		return p < mFooterViews.size() ? mFooterViews.get(p) : null;
	}

	private int topInContent(View v) {
		int top = 0;
		View cur = v;
		// Adds each getTop up the parent chain as far as the ScrollView, giving the offset inside
		// the scroll content. Scrolling does not change this value. The walk stops at a missing
		// parent.
		while (cur != null && cur != mScrollView) {
			top += cur.getTop();
			cur = cur.getParent() instanceof View ? (View) cur.getParent() : null;
		}
		return top;
	}

	@Override
	protected void invokeOnItemScrollListener() {
		if (mOnScrollListener == null) {
			return;
		}
		// Uses the same count as viewAt, so every p below total maps to a view.
		int total = mHeaderViews.size() + mItemViews.size() + mFooterViews.size();
		int scrollY = mScrollView.getScrollY();
		int bottom = scrollY + mScrollView.getHeight();
		int first = -1, last = -1;
		for (int p = 0; p < total; p++) {
			View v = viewAt(p);
			int top = topInContent(v);
			// A view counts as visible when its span overlaps the viewport. With scrollY 500 and
			// height 800 the window is 500 to 1300, so a view at 1250 with height 200 is visible.
			if (top + v.getHeight() > scrollY && top < bottom) {
				if (first < 0) {
					first = p;
				}
				last = p;
			}
		}
		// If nothing is visible, it reports first 0 with a visible count of 0.
		if (first < 0) {
			first = 0;
			last = -1;
		}
		mOnScrollListener.onScroll(this, first, last - first + 1, total);
	}

	/**
	 * Reports idle once scrollY is the same at two checks 80 ms apart while no finger is down.
	 * Otherwise it reschedules itself.
	 */
	private final Runnable mIdleCheck = new Runnable() {
		int lastY = -1;

		@Override
		public void run() {
			int y = mScrollView.getScrollY();
			if (y == lastY && !mScrollView.touching) {
				// lastY is reset so the next round needs two fresh samples again.
				lastY = -1;
				reportScrollStateChange(OnScrollListener.SCROLL_STATE_IDLE);
			} else {
				lastY = y;
				mHandler.postDelayed(this, 80);
			}
		}
	};

	/** The ScrollView inside: reports scrolling and the touch/fling/idle states. */
	private class InnerScrollView extends ScrollView {
		/**
		 * True from ACTION_DOWN or ACTION_MOVE until ACTION_UP or ACTION_CANCEL.
		 */
		boolean touching;

		InnerScrollView(Context context) {
			super(context);
		}

		@Override
		public boolean onTouchEvent(MotionEvent ev) {
			int action = ev.getAction() & MotionEvent.ACTION_MASK;
			if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
				touching = true;
			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				touching = false;
				// Removing the pending check first keeps only one idle check queued.
				mHandler.removeCallbacks(mIdleCheck);
				mHandler.postDelayed(mIdleCheck, 80);
			}
			return super.onTouchEvent(ev);
		}

		@Override
		public void fling(int velocityY) {
			super.fling(velocityY);
			// Reported after super.fling has started the fling. The idle check then waits for
			// scrollY to settle.
			reportScrollStateChange(OnScrollListener.SCROLL_STATE_FLING);
			mHandler.removeCallbacks(mIdleCheck);
			mHandler.postDelayed(mIdleCheck, 80);
		}

		@Override
		protected void onScrollChanged(int l, int t, int oldl, int oldt) {
			super.onScrollChanged(l, t, oldl, oldt);
			// Only scrolls during a touch report TOUCH_SCROLL, so fling movement keeps the FLING
			// state.
			if (touching) {
				reportScrollStateChange(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
			}
			invokeOnItemScrollListener();
		}
	}

	/** The adapter seen from outside: header positions first, then the items, then the footers. */
	private class PositionAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mHeaderViews.size() + (mAdapter == null ? 0 : mAdapter.getCount()) + mFooterViews.size();
		}

		private int itemIndex(int position) {
			int p = position - mHeaderViews.size();
			// Returns -1 for header and footer positions and when there is no adapter.
			return (mAdapter != null && p >= 0 && p < mAdapter.getCount()) ? p : -1;
		}

		@Override
		public Object getItem(int position) {
			int p = itemIndex(position);
			return p < 0 ? null : mAdapter.getItem(p);
		}

		@Override
		public long getItemId(int position) {
			int p = itemIndex(position);
			return p < 0 ? -1 : mAdapter.getItemId(p);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Returns the view already shown in the list rather than a new one. convertView and
			// parent are not used.
			return viewAt(position);
		}
	}
}
