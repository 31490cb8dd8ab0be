package com.ralmetix.medicalimaging.adapter.forum;

import android.content.Context;

import java.util.List;

/**
 * The list adapter of the user-centre post lists: cells as in ListAsGridBaseAdapter, over the
 * caller's list, which clear() empties.
 */
public abstract class MedicalBaseAdapter<T> extends ListAsGridBaseAdapter<T> {

	public MedicalBaseAdapter(Context context, List<T> datas) {
		super(context, datas);
	}

	/**
	 * Appends the items and refreshes the view. The user-centre lists pass the very list the adapter
	 * was made over (already grown), which is then shown as it stands rather than added to itself.
	 */
	public void addAll(List<T> list) {
		if (mDatas != null && list != null && list != mDatas) {
			mDatas.addAll(list);
		}
		notifyDataSetChanged();
	}

	/** Empties the list (the caller refreshes the view). */
	public void clear() {
		if (mDatas != null) {
			mDatas.clear();
		}
	}
}
