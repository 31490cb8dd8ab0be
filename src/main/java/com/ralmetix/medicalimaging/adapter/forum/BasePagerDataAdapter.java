package com.ralmetix.medicalimaging.adapter.forum;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * A ViewPager adapter over a list: each page is made from one layout (getResourceId), its views
 * held by getViewHolder and filled by setViewData.
 */
public abstract class BasePagerDataAdapter<T> extends PagerAdapter {
	protected Context mContext;
	/** The screen that shows the pager (the context it was made with). */
	protected Context mActivity;
	/** The image options the subclass displays its pages with. */
	protected DisplayImageOptions options;
	protected List<T> mDatas;

	public BasePagerDataAdapter(Context context, List<T> datas) {
		this.mContext = context;
		this.mActivity = context;
		this.mDatas = datas != null ? datas : new ArrayList<T>();
	}

	protected abstract int getResourceId();

	protected abstract void setViewData(View itemView, ListAsGridBaseAdapter.Holder holder, int position);

	protected abstract ListAsGridBaseAdapter.Holder getViewHolder(View itemView);

	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public int getCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View itemView = LayoutInflater.from(mContext).inflate(getResourceId(), container, false);
		ListAsGridBaseAdapter.Holder holder = getViewHolder(itemView);
		itemView.setTag(holder);
		setViewData(itemView, holder, position);
		container.addView(itemView);
		return itemView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
