/*
 * Adapts SimpleClickListener for code that only wants child taps: it forwards onItemChildClick to
 * onSimpleItemChildClick and ignores row taps and all long presses.
 */
package com.ralmetix.medicalimaging.widget.pinnedrecyclerview.listener;

import android.view.View;

import com.ralmetix.medicalimaging.widget.pinnedrecyclerview.BaseQuickAdapter;

/**
 * Hears taps on the registered children of the rows of a RecyclerView with a BaseQuickAdapter.
 */
public abstract class OnItemChildClickListener extends SimpleClickListener {

	@Override
	public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
	}

	@Override
	public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
	}

	@Override
	public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
		onSimpleItemChildClick(adapter, view, position);
	}

	@Override
	public void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
	}

	/**
	 * The position is the row's adapter position, and the view is the registered child that was
	 * hit.
	 */
	public abstract void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position);
}
