package com.ralmetix.medicalimaging.adapter.base;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.newversion.common.ImgLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * A ListView adapter over a list (mDatas) with one row layout; subclasses fill a row in convert.
 */
public abstract class BaseListViewAdapter extends BaseAdapter {
	protected Context mContext;
	protected List mDatas = new ArrayList();
	protected final int mItemLayoutId;

	public BaseListViewAdapter(Context context, int itemLayoutId) {
		this.mContext = context;
		this.mItemLayoutId = itemLayoutId;
	}

	/** Shows the list (null shows nothing). */
	public void setData(List datas) {
		mDatas = datas != null ? datas : new ArrayList();
		notifyDataSetChanged();
	}

	/** The list shown (the one given to setData, not a copy). */
	public List getmDatas() {
		return mDatas;
	}

	@Override
	public int getCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseListViewHolder holder = BaseListViewHolder.get(mContext, convertView, parent, mItemLayoutId);
		convert(holder, getItem(position), position);
		return holder.getConvertView();
	}

	/** true when the list has items. */
	public boolean checkList(List list) {
		return list != null && list.size() > 0;
	}

	/** Shows the text ("null" for null, as the other screens do). */
	public void setText(TextView textView, String text) {
		if (textView != null) {
			textView.setText(text + "");
		}
	}

	public void setOnClickListener(View view, View.OnClickListener listener) {
		if (view != null) {
			view.setOnClickListener(listener);
		}
	}

	/** Sets the view's height and width (pixels or a LayoutParams constant). */
	public void setLayoutParams(int height, int width, View view) {
		if (view == null) {
			return;
		}
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		if (lp == null) {
			lp = new ViewGroup.LayoutParams(width, height);
		} else {
			lp.width = width;
			lp.height = height;
		}
		view.setLayoutParams(lp);
	}

	public void loadImage(ImageView imageView, String url) {
		ImgLoader.loadImage(mContext, imageView, url);
	}

	public void loadCircleImage(ImageView imageView, String url) {
		ImgLoader.loadCircleImage(mContext, imageView, url);
	}

	public void loadRound10Image(ImageView imageView, String url) {
		ImgLoader.loadRound10Image(mContext, imageView, url);
	}



	/** Fills the row of the item. */
	public abstract void convert(BaseListViewHolder helper, Object item, int position);

	public boolean checkObject(Object object) {
		return object != null;
	}

	/** true when the text is neither empty nor "[null]". */
	public boolean checkString(String text) {
		return (!TextUtils.isEmpty(text) && !TextUtils.equals("[null]", text));
	}

	protected void visible(View... views) {
		if (views != null) {
			for (View view : views) {
				if (view != null) {
					view.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	protected void gone(View... views) {
		if (views != null) {
			for (View view : views) {
				if (view != null) {
					view.setVisibility(View.GONE);
				}
			}
		}
	}
}
