package com.ralmetix.medicalimaging.widget.pinnedrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list: each view type has its row layout (see
 * {@link #addItemType}), rows are bound in {@link #convert}. Taps are heard through the listeners
 * of the listener package added to the RecyclerView as item touch listeners.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

	protected Context mContext;
	protected LayoutInflater mLayoutInflater;
	protected List<T> mData;
	private int mLayoutResId;
	private SparseIntArray layouts;

	public BaseQuickAdapter(List<T> data) {
		this(0, data);
	}

	public BaseQuickAdapter(int layoutResId, List<T> data) {
		this.mData = data == null ? new ArrayList<T>() : data;
		this.mLayoutResId = layoutResId;
	}

	/** Row layout for a view type. */
	protected void addItemType(int type, int layoutResId) {
		if (layouts == null) {
			layouts = new SparseIntArray();
		}
		layouts.put(type, layoutResId);
	}

	public List<T> getData() {
		return mData;
	}

	public T getItem(int position) {
		return position >= 0 && position < mData.size() ? mData.get(position) : null;
	}

	@Override
	public int getItemCount() {
		return mData.size();
	}

	@Override
	public int getItemViewType(int position) {
		return getDefItemViewType(position);
	}

	protected int getDefItemViewType(int position) {
		return super.getItemViewType(position);
	}

	@Override
	public K onCreateViewHolder(ViewGroup parent, int viewType) {
		if (mContext == null) {
			mContext = parent.getContext();
		}
		mLayoutInflater = LayoutInflater.from(parent.getContext());
		int layoutId = layouts != null ? layouts.get(viewType, mLayoutResId) : mLayoutResId;
		View view = mLayoutInflater.inflate(layoutId, parent, false);
		return createBaseViewHolder(view);
	}

	@SuppressWarnings("unchecked")
	protected K createBaseViewHolder(View view) {
		return (K) new BaseViewHolder(view);
	}

	@Override
	public void onBindViewHolder(K holder, int position) {
		holder.getChildClickViewIds().clear();
		convert(holder, getItem(position));
	}

	/** Binds one row. */
	protected abstract void convert(K helper, T item);
}
