/*
 * Makes header and footer views span whole rows of a GridView by wrapping the caller's adapter in
 * HeaderFooterAdapter. The wrapper's positions run header rows first, then the original items,
 * then filler cells up to a full row, then footer rows. Each header or footer row is the view in a
 * full-width holder followed by invisible placeholders. columns() gives the row width used in all
 * this arithmetic. Changes to headers, footers, column count or the original data all call
 * notifyDataSetChanged on the wrapper.
 */
package com.ralmetix.medicalimaging.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * A GridView with header and footer views that span all columns. The adapter set by the caller is
 * wrapped: each header or footer takes a whole row (its first cell holds the view stretched to the
 * grid's width, the other cells are empty placeholders of the same height), and the last item row is
 * filled up with empty cells so the footers start on a row of their own. Item positions reported to
 * listeners count the header cells first, as in ListView.
 */
public class GridViewWithHeaderAndFooter extends GridView {

	private final ArrayList<View> mHeaderViews = new ArrayList<View>();
	private final ArrayList<View> mFooterViews = new ArrayList<View>();
	private ListAdapter mOriginalAdapter;
	private HeaderFooterAdapter mWrapper;
	/**
	 * Zero or less means not set or auto fit; then the count read after measuring is used.
	 */
	private int mRequestedColumns;
	private int mMeasuredColumns;

	public GridViewWithHeaderAndFooter(Context context) {
		super(context);
	}

	public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void addHeaderView(View v) {
		// A view already present is ignored, so one view never fills two rows.
		if (!mHeaderViews.contains(v)) {
			mHeaderViews.add(v);
			notifyWrapper();
		}
	}

	public void addFooterView(View v) {
		if (!mFooterViews.contains(v)) {
			mFooterViews.add(v);
			notifyWrapper();
		}
	}

	public boolean removeHeaderView(View v) {
		boolean removed = mHeaderViews.remove(v);
		// Takes the view out of its holder cell so it can be reused elsewhere.
		detach(v);
		notifyWrapper();
		return removed;
	}

	public boolean removeFooterView(View v) {
		boolean removed = mFooterViews.remove(v);
		detach(v);
		notifyWrapper();
		return removed;
	}

	private static void detach(View v) {
		if (v.getParent() instanceof ViewGroup) {
			((ViewGroup) v.getParent()).removeView(v);
		}
	}

	private void notifyWrapper() {
		if (mWrapper != null) {
			mWrapper.notifyDataSetChanged();
		} else if (mOriginalAdapter == null && (mHeaderViews.size() > 0 || mFooterViews.size() > 0)) {
			setAdapter(null);
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mWrapper != null && mOriginalAdapter != null) {
			// The old original adapter stops feeding the old wrapper before both are replaced.
			mOriginalAdapter.unregisterDataSetObserver(mWrapper.observer);
		}
		mOriginalAdapter = adapter;
		mWrapper = new HeaderFooterAdapter();
		if (adapter != null) {
			adapter.registerDataSetObserver(mWrapper.observer);
		}
		super.setAdapter(mWrapper);
	}

	@Override
	public void setNumColumns(int numColumns) {
		mRequestedColumns = numColumns;
		super.setNumColumns(numColumns);
		if (mWrapper != null) {
			mWrapper.notifyDataSetChanged();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// with auto_fit the column count is known only now
		int n = getNumColumns();
		// Only a real change notifies, so a stable count does not trigger a refresh on every
		// measure.
		if (mRequestedColumns <= 0 && n > 0 && n != mMeasuredColumns) {
			mMeasuredColumns = n;
			if (mWrapper != null) {
				mWrapper.notifyDataSetChanged();
			}
		}
	}

	private int columns() {
		int n = mRequestedColumns > 0 ? mRequestedColumns : mMeasuredColumns;
		// Falls back to 1 before any count is known, keeping the divisions in the wrapper valid.
		return n > 0 ? n : 1;
	}

	/** Holds a header or footer view and measures it at the full width of the grid. */
	private class FullWidthLayout extends FrameLayout {
		FullWidthLayout(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// The grid's inner width. Before the grid is measured it is 0, and the cell's own spec
			// is kept.
			int targetWidth = GridViewWithHeaderAndFooter.this.getMeasuredWidth()
					- GridViewWithHeaderAndFooter.this.getPaddingLeft()
					- GridViewWithHeaderAndFooter.this.getPaddingRight();
			if (targetWidth > 0) {
				widthMeasureSpec = MeasureSpec.makeMeasureSpec(targetWidth, MeasureSpec.EXACTLY);
			}
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/** An empty cell as tall as the given row view. */
	private static class PlaceholderView extends View {
		View rowView;

		PlaceholderView(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Takes the height of the row's full-width cell, or 0 if that cell is not yet
			// measured.
			int h = rowView == null ? 0 : rowView.getMeasuredHeight();
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), h);
		}
	}

	private class HeaderFooterAdapter extends BaseAdapter {

		final DataSetObserver observer = new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		};

		private int itemCount() {
			return mOriginalAdapter == null ? 0 : mOriginalAdapter.getCount();
		}

		private int paddedItemCount() {
			int cols = columns();
			int n = itemCount();
			// Rounds up to whole rows: 5 items in 2 columns give 6.
			return ((n + cols - 1) / cols) * cols;
		}

		@Override
		public int getCount() {
			int cols = columns();
			// Without footers, the last item row needs no filler.
			if (mFooterViews.isEmpty()) {
				return mHeaderViews.size() * cols + itemCount();
			}
			return mHeaderViews.size() * cols + paddedItemCount() + mFooterViews.size() * cols;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			int headerCells = mHeaderViews.size() * columns();
			int p = position - headerCells;
			// Header, filler and footer cells are never enabled.
			return p >= 0 && p < itemCount() && mOriginalAdapter.isEnabled(p);
		}

		@Override
		public Object getItem(int position) {
			int p = position - mHeaderViews.size() * columns();
			return (p >= 0 && p < itemCount()) ? mOriginalAdapter.getItem(p) : null;
		}

		@Override
		public long getItemId(int position) {
			int p = position - mHeaderViews.size() * columns();
			return (p >= 0 && p < itemCount()) ? mOriginalAdapter.getItemId(p) : -1;
		}

		@Override
		public boolean hasStableIds() {
			return mOriginalAdapter != null && mOriginalAdapter.hasStableIds();
		}

		@Override
		public int getViewTypeCount() {
			// Two extra slots, so original types shifted up by two stay below the count.
			return (mOriginalAdapter == null ? 1 : mOriginalAdapter.getViewTypeCount()) + 2;
		}

		@Override
		public int getItemViewType(int position) {
			int cols = columns();
			int headerCells = mHeaderViews.size() * cols;
			int p = position - headerCells;
			if (p >= 0 && p < itemCount()) {
				int t = mOriginalAdapter.getItemViewType(p);
				return t < 0 ? t : t + 2;
			}
			// header, footer and filler cells are built every time
			return IGNORE_ITEM_VIEW_TYPE;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int cols = columns();
			int headerCells = mHeaderViews.size() * cols;
			// Example with 2 columns, 1 header, 5 items and 1 footer: the count is 10. Positions 0
			// and 1 are the header row and 2 to 6 the items. Position 7 is a filler (p 5 is less
			// than the padded 6), and 8 and 9 are the footer row (afterItems 0 and 1).
			if (position < headerCells) {
				return rowCell(mHeaderViews.get(position / cols), position % cols, parent);
			}
			int p = position - headerCells;
			if (p < itemCount()) {
				return mOriginalAdapter.getView(p, convertView, parent);
			}
			int afterItems = p - paddedItemCount();
			if (afterItems < 0) {
				PlaceholderView filler = new PlaceholderView(parent.getContext());
				filler.setVisibility(View.INVISIBLE);
				return filler;
			}
			return rowCell(mFooterViews.get(afterItems / cols), afterItems % cols, parent);
		}

		private View rowCell(View view, int column, ViewGroup parent) {
			if (column == 0) {
				// The view is moved out of any earlier holder, since a view can have only one
				// parent.
				detach(view);
				FullWidthLayout holder = new FullWidthLayout(parent.getContext());
				holder.addView(view);
				return holder;
			}
			PlaceholderView ph = new PlaceholderView(parent.getContext());
			// Points at the holder once the view has one, so the placeholder matches the whole
			// row's height.
			ph.rowView = view.getParent() instanceof View ? (View) view.getParent() : view;
			ph.setVisibility(View.INVISIBLE);
			return ph;
		}
	}
}
