/*
 * Keeps a copy of the current section's header row drawn over the top of the list as the list
 * scrolls. Scroll callbacks reach an internal listener, which first forwards them to the caller's
 * listener and then calls updatePinned. updatePinned walks back from the first visible item to the
 * nearest section row, builds and measures that row once per section, and computes a negative
 * offset when the next section row comes closer than the pinned row's height. dispatchDraw paints
 * the cached row at that offset over the children, and dispatchTouchEvent turns a tap on it into
 * an item click. Adapter, data and size changes drop or invalidate the cached row so it is rebuilt
 * on a later scroll pass.
 */
package com.ralmetix.medicalimaging.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView whose section rows stay pinned at the top while their section scrolls under them.
 * The adapter says which view types are sections ({@link PinnedSectionListAdapter}); the row of the
 * section that holds the first visible item is drawn over the top of the list, pushed up by the next
 * section row as it arrives. A tap on the pinned row clicks that section row.
 */
public class PinnedSectionListView extends ListView {

	/** Adapter of a PinnedSectionListView: tells which view types are pinned section rows. */
	public interface PinnedSectionListAdapter extends ListAdapter {
		/**
		 * Receives a view type as returned by getItemViewType; isPinned never passes the
		 * header/footer type or a negative type here.
		 */
		boolean isItemViewTypePinned(int viewType);
	}

	/**
	 * The caller's listener. setOnScrollListener stores it here, so the internal listener stays
	 * registered with the ListView and forwards each callback to it.
	 */
	private OnScrollListener mDelegateOnScrollListener;

	/**
	 * Cached section row, laid out at (0,0) with its own measured size; null means nothing is
	 * pinned.
	 */
	private View mPinnedView;
	/**
	 * Adapter position of the cached row; -1 forces a rebind on the next update.
	 */
	private int mPinnedPosition = -1;
	/**
	 * View type of the cached row; it decides whether the old view may be passed to getView as
	 * convertView.
	 */
	private int mPinnedViewType = -1;
	/**
	 * Zero or negative: how far the next section row has pushed the pinned row up.
	 */
	private int mTranslateY;

	private final OnScrollListener mOnScrollListener = new OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (mDelegateOnScrollListener != null) {
				mDelegateOnScrollListener.onScrollStateChanged(view, scrollState);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			if (mDelegateOnScrollListener != null) {
				mDelegateOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
			// Pinned state is recomputed only here, after the caller's listener has run; nothing
			// else sets mTranslateY.
			updatePinned(firstVisibleItem, visibleItemCount);
		}
	};

	public PinnedSectionListView(Context context) {
		super(context);
		init();
	}

	public PinnedSectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PinnedSectionListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Goes straight to super so the internal listener is the one the ListView calls; a
		// caller's listener only ever becomes the delegate.
		super.setOnScrollListener(mOnScrollListener);
	}

	@Override
	public void setOnScrollListener(OnScrollListener listener) {
		// Any value other than the internal listener, null included, just replaces the delegate,
		// so setOnScrollListener(null) removes the caller's listener without stopping pinning.
		if (listener == mOnScrollListener) {
			super.setOnScrollListener(listener);
		} else {
			mDelegateOnScrollListener = listener;
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Clears first so a row built by the old adapter is never drawn, or recycled through the
		// new adapter's getView.
		clearPinned();
		super.setAdapter(adapter);
	}

	private PinnedSectionListAdapter pinnedAdapter() {
		ListAdapter adapter = getAdapter();
		// With header or footer views, getAdapter returns the HeaderViewListAdapter wrapper, so
		// the interface check must look at the wrapped adapter; positions still count headers
		// because isPinned asks the wrapper for view types.
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		return adapter instanceof PinnedSectionListAdapter ? (PinnedSectionListAdapter) adapter : null;
	}

	private boolean isPinned(int position) {
		ListAdapter adapter = getAdapter();
		// Out-of-range positions, such as firstVisibleItem + i past the end, count as not pinned,
		// which keeps both scans in updatePinned within bounds.
		if (adapter == null || position < 0 || position >= adapter.getCount()) {
			return false;
		}
		PinnedSectionListAdapter pa = pinnedAdapter();
		if (pa == null) {
			return false;
		}
		int type = adapter.getItemViewType(position);
		// Header and footer rows report ITEM_VIEW_TYPE_HEADER_OR_FOOTER and ignored rows a
		// negative type, so neither can be pinned whatever the adapter answers.
		return type != ITEM_VIEW_TYPE_HEADER_OR_FOOTER && type >= 0 && pa.isItemViewTypePinned(type);
	}

	private void clearPinned() {
		mPinnedView = null;
		mPinnedPosition = -1;
		mPinnedViewType = -1;
	}

	/**
	 * Example: section rows at 0 and 5, first visible item 3. The backward scan finds 0, and row 0
	 * is built and pinned. Row 5 is at i = 2; if its top is 10 px below the padding and the pinned
	 * row is 40 px tall, mTranslateY = 10 − 40 = −30, and the pinned row is drawn 30 px above the
	 * top edge.
	 */
	private void updatePinned(int firstVisibleItem, int visibleItemCount) {
		ListAdapter adapter = getAdapter();
		if (adapter == null || visibleItemCount == 0 || pinnedAdapter() == null) {
			clearPinned();
			return;
		}
		int sectionPosition = -1;
		// Stops at the first section row at or above the first visible item; if there is none,
		// nothing is pinned.
		for (int p = firstVisibleItem; p >= 0; p--) {
			if (isPinned(p)) {
				sectionPosition = p;
				break;
			}
		}
		if (sectionPosition < 0) {
			clearPinned();
			invalidate();
			return;
		}
		View first = getChildAt(0);
		// The real section row is already fully shown, its top at or below the top padding, so no
		// copy is drawn over it.
		if (sectionPosition == firstVisibleItem && first != null && first.getTop() >= getPaddingTop()) {
			// the section row itself is fully in place: nothing to pin
			clearPinned();
			invalidate();
			return;
		}
		// Rebuilds only when the section changes or after a clear; handleDataChanged resets just
		// the position, so the old view and type stay available for recycling.
		if (sectionPosition != mPinnedPosition || mPinnedView == null) {
			int type = adapter.getItemViewType(sectionPosition);
			View recycle = (type == mPinnedViewType) ? mPinnedView : null;
			View v = adapter.getView(sectionPosition, recycle, this);
			// Width is the list's inner width; onSizeChanged clears the cache so the row is
			// remeasured against a new width on the next scroll.
			int widthSpec = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
			int heightSpec;
			LayoutParams lp = v.getLayoutParams() instanceof LayoutParams ? (LayoutParams) v.getLayoutParams() : null;
			if (lp != null && lp.height > 0) {
				heightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
			} else {
				heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			}
			v.measure(widthSpec, heightSpec);
			// Laid out at the origin; dispatchDraw supplies the on-screen position by translating
			// the canvas.
			v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
			mPinnedView = v;
			mPinnedPosition = sectionPosition;
			mPinnedViewType = type;
		}
		// the next section row pushes the pinned one up
		mTranslateY = 0;
		int pinnedHeight = mPinnedView.getMeasuredHeight();
		// The first section row below the first visible one decides the push; any later section
		// rows are ignored.
		for (int i = 1; i < visibleItemCount; i++) {
			int p = firstVisibleItem + i;
			if (isPinned(p)) {
				View next = getChildAt(i);
				if (next != null) {
					// Measured from the top padding, the same origin dispatchDraw uses for the
					// pinned row.
					int top = next.getTop() - getPaddingTop();
					if (top < pinnedHeight) {
						mTranslateY = top - pinnedHeight;
					}
				}
				break;
			}
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mPinnedView != null) {
			int save = canvas.save();
			// Drawn after the children so it covers the real rows. The clip is the row's own
			// bounds, so its drawing cannot spill onto the list below it.
			canvas.translate(getPaddingLeft(), getPaddingTop() + mTranslateY);
			canvas.clipRect(0, 0, mPinnedView.getWidth(), mPinnedView.getHeight());
			drawChild(canvas, mPinnedView, getDrawingTime());
			canvas.restoreToCount(save);
		}
	}

	private boolean mTouchOnPinned;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mPinnedView != null) {
			// y is in the pinned row's coordinates, so inside covers only the part of the row
			// still on screen after being pushed up.
			float y = ev.getY() - getPaddingTop() - mTranslateY;
			boolean inside = y >= 0 && y < mPinnedView.getHeight() && ev.getX() >= getPaddingLeft();
			int action = ev.getAction() & MotionEvent.ACTION_MASK;
			// A down inside the pinned row takes the whole gesture: the ListView never sees it, so
			// the rows underneath neither scroll nor click.
			if (action == MotionEvent.ACTION_DOWN && inside) {
				mTouchOnPinned = true;
				return true;
			}
			// After a gesture starts on the pinned row, all of its events are consumed; the click
			// fires only if the finger lifts still inside, and up or cancel clears the flag.
			if (mTouchOnPinned) {
				if (action == MotionEvent.ACTION_UP) {
					mTouchOnPinned = false;
					if (inside) {
						// Reports the section row's adapter position and id with the pinned copy
						// as the view, matching a tap on the real row.
						performItemClick(mPinnedView, mPinnedPosition, getAdapter().getItemId(mPinnedPosition));
					}
				} else if (action == MotionEvent.ACTION_CANCEL) {
					mTouchOnPinned = false;
				}
				return true;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void handleDataChanged() {
		super.handleDataChanged();
		// rebind the pinned row on the next scroll pass
		mPinnedPosition = -1;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The cached row was measured for the old width, so it is dropped and rebuilt on the next
		// scroll.
		clearPinned();
	}
}
