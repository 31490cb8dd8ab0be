/*
 * Adapts SimpleClickListener for code that only wants row taps: it forwards onItemClick to
 * onSimpleItemClick and ignores child taps and all long presses.
 */
package com.ralmetix.medicalimaging.widget.pinnedrecyclerview.listener;

import android.view.View;

import com.ralmetix.medicalimaging.widget.pinnedrecyclerview.BaseQuickAdapter;

/**
 * Hears taps on the rows of a RecyclerView with a BaseQuickAdapter.
 */
public abstract class OnItemClickListener extends SimpleClickListener {

	@Override
	public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
		onSimpleItemClick(adapter, view, position);
	}

	@Override
	public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
	}

	@Override
	public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
	}

	@Override
	public void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
	}

	/**
	 * The view is the whole row under the tap; a tap landing on a registered child goes to the
	 * child callback instead and never reaches this one.
	 */
	public abstract void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position);
}
