package com.ralmetix.medicalimaging.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.ralmetix.medicalimaging.model.PinnedHeaderEntity;
import com.ralmetix.medicalimaging.widget.pinnedrecyclerview.BaseQuickAdapter;
import com.ralmetix.medicalimaging.widget.pinnedrecyclerview.BaseViewHolder;

import java.util.List;

/**
 * Adapter of a pinned-header grid: each row's view type is its entity's item type (1 header,
 * 2 item, 3 footer); subclasses give each type its layout in {@link #addItemTypes()}. In a grid,
 * every row that is not an item (type 2) spans the full width.
 */
public abstract class BaseHeaderAdapter<T extends PinnedHeaderEntity> extends BaseQuickAdapter<T, BaseViewHolder> {

	private static final int TYPE_ITEM = 2;

	public BaseHeaderAdapter(List<T> data) {
		super(data);
		addItemTypes();
	}

	/** Registers the layout of each row type with addItemType. */
	protected abstract void addItemTypes();

	@Override
	protected int getDefItemViewType(int position) {
		T item = getItem(position);
		return item == null ? TYPE_ITEM : item.getItemType();
	}

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
		RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
		if (manager instanceof GridLayoutManager) {
			final GridLayoutManager grid = (GridLayoutManager) manager;
			grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
				@Override
				public int getSpanSize(int position) {
					return getItemViewType(position) == TYPE_ITEM ? 1 : grid.getSpanCount();
				}
			});
		}
	}
}
