/*
 * Supplies a base adapter in which every row inflates the same item layout into a
 * BaseRecyclerViewHolder and is bound by the subclass's convert. convert receives each item as a
 * plain Object from the raw mDatas list, so subclasses cast it. The helper methods let convert set
 * text, clicks, sizes, visibility and images through ImgLoader, skipping null views.
 */
package com.ralmetix.medicalimaging.newversion.base.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.newversion.common.ImgLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list (mDatas) with one item layout; subclasses fill an item in
 * convert.
 */
public abstract class BaseRecyclerViewAdapter extends RecyclerView.Adapter<BaseRecyclerViewHolder> {
	protected Context mContext;
	/**
	 * A raw List, so any element type can be stored. It starts empty, so getItemCount is 0 before
	 * setData.
	 */
	protected List mDatas = new ArrayList();
	protected final int mItemLayoutId;

	public BaseRecyclerViewAdapter(Context context, int itemLayoutId) {
		this.mContext = context;
		this.mItemLayoutId = itemLayoutId;
	}

	/** Shows the list (null shows nothing). */
	public void setData(List datas) {
		// Keeps the caller's list itself rather than a copy. Later changes to that list appear
		// after the next notify, and null becomes a new empty list.
		mDatas = datas != null ? datas : new ArrayList();
		notifyDataSetChanged();
	}

	@Override
	public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// viewType is ignored, so every row uses mItemLayoutId.
		View view = LayoutInflater.from(mContext).inflate(mItemLayoutId, parent, false);
		return new BaseRecyclerViewHolder(view);
	}

	@Override
	public void onBindViewHolder(BaseRecyclerViewHolder holder, int position) {
		convert(holder, mDatas.get(position), position);
	}

	@Override
	public int getItemCount() {
		return mDatas == null ? 0 : mDatas.size();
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
			// A view with no LayoutParams yet gets plain ViewGroup.LayoutParams. The constructor
			// takes width first, while this method takes height first. For example,
			// setLayoutParams(200, MATCH_PARENT, v) gives a height of 200px and a width of match
			// parent.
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


	public void loadRound10Image(ImageView imageView, String url) {
		ImgLoader.loadRound10Image(mContext, imageView, url);
	}

	public void loadRound5Image(ImageView imageView, String url) {
		ImgLoader.loadRound5Image(mContext, imageView, url);
	}

	/**
	 * Loads the drawable through ContextCompat, so the call works on old and new API levels alike.
	 */
	public Drawable getDrawable(int resId) {
		return ContextCompat.getDrawable(mContext, resId);
	}

	/** Fills the item. */
	public abstract void convert(BaseRecyclerViewHolder helper, Object item, int position);

	public boolean checkObject(Object object) {
		return object != null;
	}

	/** true when the text is neither empty nor "[null]". */
	public boolean checkString(String text) {
		return (!TextUtils.isEmpty(text) && !TextUtils.equals("[null]", text));
	}

	/**
	 * A null array and null entries are skipped, so visible(a, null, b) shows a and b.
	 */
	protected void visible(View... views) {
		if (views != null) {
			for (View view : views) {
				if (view != null) {
					view.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Sets GONE, so hidden views take no space in the row, in the same null-skipping way as
	 * visible.
	 */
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
