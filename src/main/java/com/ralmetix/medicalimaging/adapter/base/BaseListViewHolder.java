package com.ralmetix.medicalimaging.adapter.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralmetix.medicalimaging.queue.DownloadTask;

/**
 * The holder of one ListView row: the row view, made from the layout on first use and kept as
 * its tag, and its child views by id.
 */
public class BaseListViewHolder {
	private final SparseArray<View> mViews = new SparseArray<View>();
	private final View mConvertView;
	/** The atlas download running for this row (medicine store lists). */
	public DownloadTask mTask;

	private BaseListViewHolder(Context context, ViewGroup parent, int layoutId) {
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		mConvertView.setTag(this);
	}

	/** The holder of convertView, or a new row made from layoutId. */
	public static BaseListViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
		if (convertView == null || !(convertView.getTag() instanceof BaseListViewHolder)) {
			return new BaseListViewHolder(context, parent, layoutId);
		}
		return (BaseListViewHolder) convertView.getTag();
	}

	public View getConvertView() {
		return mConvertView;
	}

	/** The row's child view with the id. */
	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		return (T) view;
	}
}
