package com.ralmetix.medicalimaging.newversion.base.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

import com.ralmetix.medicalimaging.queue.DownloadTask;

/**
 * The holder of one RecyclerView item: its child views by id.
 */
public class BaseRecyclerViewHolder extends RecyclerView.ViewHolder {
	private final SparseArray<View> mViews = new SparseArray<View>();
	/** The atlas download running for this item (medicine store lists). */
	public DownloadTask mTask;

	public BaseRecyclerViewHolder(View itemView) {
		super(itemView);
	}

	/** The item's child view with the id. */
	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			view = itemView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		return (T) view;
	}
}
