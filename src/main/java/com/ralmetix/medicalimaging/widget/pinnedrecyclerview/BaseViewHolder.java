package com.ralmetix.medicalimaging.widget.pinnedrecyclerview;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import java.util.LinkedHashSet;

/**
 * ViewHolder of a BaseQuickAdapter: finds and caches child views by id, sets their state, and keeps
 * the ids of the children whose taps go to an OnItemChildClickListener.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

	private final SparseArray<View> views = new SparseArray<View>();
	private final LinkedHashSet<Integer> childClickViewIds = new LinkedHashSet<Integer>();

	public BaseViewHolder(View view) {
		super(view);
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = views.get(viewId);
		if (view == null) {
			view = itemView.findViewById(viewId);
			views.put(viewId, view);
		}
		return (T) view;
	}

	public BaseViewHolder setText(int viewId, CharSequence value) {
		TextView view = getView(viewId);
		view.setText(value);
		return this;
	}

	public BaseViewHolder setActivated(int viewId, boolean activated) {
		getView(viewId).setActivated(activated);
		return this;
	}

	public BaseViewHolder setSelected(int viewId, boolean selected) {
		getView(viewId).setSelected(selected);
		return this;
	}

	/** Taps on this child go to the OnItemChildClickListener instead of the item click. */
	public BaseViewHolder addOnClickListener(int viewId) {
		childClickViewIds.add(viewId);
		View view = getView(viewId);
		if (view != null && !view.isClickable()) {
			view.setClickable(true);
		}
		return this;
	}

	public LinkedHashSet<Integer> getChildClickViewIds() {
		return childClickViewIds;
	}
}
