package com.ralmetix.medicalimaging.adapter.forum;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * An adapter over a list (mDatas) whose cells are made from one layout (getResourceId), each
 * with a Holder of its views (getViewHolder) kept as the cell's tag and filled by setViewData.
 */
public abstract class ListAsGridBaseAdapter<T> extends BaseAdapter {
	protected Context mContext;
	protected List<T> mDatas;

	/** The views of one cell. */
	public interface Holder {
	}

	public ListAsGridBaseAdapter(Context context, List<T> datas) {
		this.mContext = context;
		this.mDatas = datas != null ? datas : new ArrayList<T>();
	}

	protected abstract int getResourceId();

	protected abstract void setViewData(View convertView, Holder holder, int position);

	protected abstract Holder getViewHolder(View convertView);

	/** The number of cells. */
	public int getItemCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public int getCount() {
		return getItemCount();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null || !(convertView.getTag() instanceof Holder)) {
			convertView = LayoutInflater.from(mContext).inflate(getResourceId(), parent, false);
			holder = getViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		setViewData(convertView, holder, position);
		return convertView;
	}
}
