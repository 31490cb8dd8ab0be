/*
 * Draws the current section's header over the top of a RecyclerView. It looks back from the first
 * visible row to the nearest row of a pinned type, binds that position into its own view holder,
 * and draws it at the top. A data observer registered on the adapter resets the cached position
 * after any change, forcing a rebind. The cached holder, type and position persist between
 * onDrawOver calls.
 */
package com.ralmetix.medicalimaging.widget.pinnedrecyclerview;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Keeps the header row of the section being scrolled pinned at the top of a RecyclerView. Rows
 * whose view type is one of the pinned types are headers; the header above the first visible row is
 * bound into a view of its own and drawn over the list, pushed up by the next header as it arrives.
 */
public class PinnedHeaderItemDecoration extends RecyclerView.ItemDecoration {

	private final int[] mPinnedTypes;
	/**
	 * This holder comes from the adapter but is never attached to the RecyclerView; it is
	 * measured, laid out and drawn by hand.
	 */
	private RecyclerView.ViewHolder mPinnedHolder;
	/**
	 * -1 means the next draw must bind and measure the header again.
	 */
	private int mPinnedPosition = -1;
	private int mPinnedType = -1;
	private RecyclerView.Adapter mObservedAdapter;
	/**
	 * Any adapter change may move or alter the header's content, so every callback only forces a
	 * rebind on the next draw.
	 */
	private final RecyclerView.AdapterDataObserver mDataObserver = new RecyclerView.AdapterDataObserver() {
		@Override
		public void onChanged() {
			mPinnedPosition = -1;
		}

		@Override
		public void onItemRangeChanged(int positionStart, int itemCount) {
			mPinnedPosition = -1;
		}

		@Override
		public void onItemRangeInserted(int positionStart, int itemCount) {
			mPinnedPosition = -1;
		}

		@Override
		public void onItemRangeRemoved(int positionStart, int itemCount) {
			mPinnedPosition = -1;
		}

		@Override
		public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
			mPinnedPosition = -1;
		}
	};

	private PinnedHeaderItemDecoration(Builder builder) {
		mPinnedTypes = builder.types;
	}

	private boolean isPinnedType(int type) {
		for (int t : mPinnedTypes) {
			if (t == type) {
				return true;
			}
		}
		return false;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
		RecyclerView.Adapter adapter = parent.getAdapter();
		if (adapter == null || parent.getChildCount() == 0) {
			return;
		}
		// The observer is attached the first time an adapter is seen and moved over if the
		// RecyclerView gets a different adapter.
		if (adapter != mObservedAdapter) {
			if (mObservedAdapter != null) {
				mObservedAdapter.unregisterAdapterDataObserver(mDataObserver);
			}
			adapter.registerAdapterDataObserver(mDataObserver);
			mObservedAdapter = adapter;
			mPinnedPosition = -1;
		}
		View firstChild = parent.getChildAt(0);
		int firstPosition = parent.getChildAdapterPosition(firstChild);
		if (firstPosition == RecyclerView.NO_POSITION) {
			return;
		}
		int headerPosition = -1;
		// The loop walks back from the first visible position to the nearest pinned-type row: with
		// headers at 0 and 5 and row 7 at the top, it picks 5.
		for (int p = firstPosition; p >= 0; p--) {
			if (isPinnedType(adapter.getItemViewType(p))) {
				headerPosition = p;
				break;
			}
		}
		if (headerPosition < 0) {
			return;
		}
		int type = adapter.getItemViewType(headerPosition);
		// A holder inflated for one view type can't bind another type's layout, so a type change
		// creates a new holder.
		if (mPinnedHolder == null || mPinnedType != type) {
			mPinnedHolder = adapter.createViewHolder(parent, type);
			mPinnedType = type;
			mPinnedPosition = -1;
		}
		View header = mPinnedHolder.itemView;
		// A zero width means the header has never been laid out, so it is measured even if the
		// position is unchanged.
		if (mPinnedPosition != headerPosition || header.getWidth() == 0) {
			adapter.bindViewHolder(mPinnedHolder, headerPosition);
			mPinnedPosition = headerPosition;
			int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
			ViewGroup.LayoutParams lp = header.getLayoutParams();
			// A positive fixed height in the layout params is used exactly; otherwise the header
			// is measured to its content.
			int heightSpec = lp != null && lp.height > 0
					? View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY)
					: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			header.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), heightSpec);
			header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
		}
		int headerHeight = header.getHeight();
		int offset = 0;
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			int pos = parent.getChildAdapterPosition(child);
			// Only the first pinned row below the current header matters: with a header height of
			// 40 and the next header's top at 25, the offset is -15, pushing the pinned one up.
			if (pos > headerPosition && pos != RecyclerView.NO_POSITION && isPinnedType(adapter.getItemViewType(pos))) {
				int top = child.getTop() - parent.getPaddingTop();
				if (top < headerHeight) {
					offset = top - headerHeight;
				}
				break;
			}
		}
		int save = c.save();
		c.translate(parent.getPaddingLeft(), parent.getPaddingTop() + offset);
		// Clipping to the header's bounds keeps its drawing inside the header's rectangle.
		c.clipRect(0, 0, header.getWidth(), header.getHeight());
		header.draw(c);
		c.restoreToCount(save);
	}

	/** Builds the decoration for the given pinned view types. */
	public static class Builder {
		private final int[] types;

		public Builder(int... types) {
			this.types = types;
		}

		public PinnedHeaderItemDecoration create() {
			return new PinnedHeaderItemDecoration(this);
		}
	}
}
