/*
 * Keeps header and footer views in two lists. setAdapter wraps the caller's adapter in a
 * WrapAdapter, which reports the headers first, then the adapter's rows, then the footers. Headers
 * and footers get view types from two reserved negative ranges and are each shown in a new
 * FrameLayout holder. Every other type, and all binding, goes to the caller's adapter with the
 * header count subtracted from the position. Any change the caller's adapter reports, and any
 * header or footer added while a wrapper exists, causes a full notifyDataSetChanged.
 */
package com.ralmetix.medicalimaging.widget.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * A RecyclerView with header and footer views: the caller's adapter is wrapped so that the headers
 * come before its rows and the footers after them. Changes of the caller's adapter refresh the whole
 * list.
 */
public class WrapRecyclerView extends RecyclerView {

	private final ArrayList<View> mHeaderViews = new ArrayList<View>();
	private final ArrayList<View> mFooterViews = new ArrayList<View>();
	private WrapAdapter mWrapAdapter;

	public WrapRecyclerView(Context context) {
		super(context);
	}

	public WrapRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WrapRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void addHeaderView(View view) {
		mHeaderViews.add(view);
		if (mWrapAdapter != null) {
			mWrapAdapter.notifyDataSetChanged();
		}
	}

	public void addFooterView(View view) {
		mFooterViews.add(view);
		if (mWrapAdapter != null) {
			mWrapAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void setAdapter(Adapter adapter) {
		if (mWrapAdapter != null) {
			// Detaches the previous wrapper's observer from the adapter it watched, so a replaced
			// adapter no longer refreshes this list.
			mWrapAdapter.mAdapter.unregisterAdapterDataObserver(mWrapAdapter.mObserver);
		}
		mWrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
		super.setAdapter(mWrapAdapter);
	}

	/**
	 * Header i gets type MIN_VALUE + i and footer j gets MIN_VALUE / 2 + j; the two ranges stay
	 * apart while there are fewer than 2^30 headers. The caller's adapter must not return types in
	 * these ranges, or its rows would be taken for headers or footers.
	 */
	private static final int TYPE_HEADER_BASE = Integer.MIN_VALUE;
	private static final int TYPE_FOOTER_BASE = Integer.MIN_VALUE / 2;

	private class WrapAdapter extends Adapter<ViewHolder> {
		private final Adapter mAdapter;
		private final AdapterDataObserver mObserver;

		WrapAdapter(Adapter adapter) {
			mAdapter = adapter;
			// Each fine-grained change becomes a full refresh because the positions the caller's
			// adapter reports don't include the header offset.
			mObserver = new AdapterDataObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onItemRangeChanged(int positionStart, int itemCount) {
					notifyDataSetChanged();
				}

				@Override
				public void onItemRangeInserted(int positionStart, int itemCount) {
					notifyDataSetChanged();
				}

				@Override
				public void onItemRangeRemoved(int positionStart, int itemCount) {
					notifyDataSetChanged();
				}

				@Override
				public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
					notifyDataSetChanged();
				}
			};
			adapter.registerAdapterDataObserver(mObserver);
		}

		@Override
		public int getItemCount() {
			return mHeaderViews.size() + mAdapter.getItemCount() + mFooterViews.size();
		}

		@Override
		public int getItemViewType(int position) {
			if (position < mHeaderViews.size()) {
				// Example with 2 headers and 5 rows: position 1 gives type MIN_VALUE + 1, position
				// 4 gives row 2, and position 8 gives p = 6 and footer 6 - 5 = 1.
				return TYPE_HEADER_BASE + position;
			}
			int p = position - mHeaderViews.size();
			if (p < mAdapter.getItemCount()) {
				return mAdapter.getItemViewType(p);
			}
			return TYPE_FOOTER_BASE + (p - mAdapter.getItemCount());
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// Maps a reserved type back to its list index; a type in neither range belongs to the
			// caller's adapter.
			if (viewType >= TYPE_HEADER_BASE && viewType < TYPE_HEADER_BASE + mHeaderViews.size()) {
				return fixed(mHeaderViews.get(viewType - TYPE_HEADER_BASE));
			}
			if (viewType >= TYPE_FOOTER_BASE && viewType < TYPE_FOOTER_BASE + mFooterViews.size()) {
				return fixed(mFooterViews.get(viewType - TYPE_FOOTER_BASE));
			}
			return mAdapter.onCreateViewHolder(parent, viewType);
		}

		private ViewHolder fixed(View view) {
			// Removes the view from any earlier holder first, since a view can have only one
			// parent and RecyclerView may create another holder of the same type.
			if (view.getParent() instanceof ViewGroup) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			FrameLayout holderView = new FrameLayout(view.getContext());
			holderView.setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			holderView.addView(view);
			return new ViewHolder(holderView) {
			};
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onBindViewHolder(ViewHolder holder, int position) {
			int p = position - mHeaderViews.size();
			// Header and footer positions fall outside 0..count-1 and are never bound; their
			// holder already shows the fixed view.
			if (p >= 0 && p < mAdapter.getItemCount()) {
				mAdapter.onBindViewHolder(holder, p);
			}
		}
	}
}
