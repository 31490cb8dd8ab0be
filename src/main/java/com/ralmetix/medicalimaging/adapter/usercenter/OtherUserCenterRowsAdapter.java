/*
 * Binds a growing list of items of any type T into rows of one shared layout, and each subclass
 * only says how to read an item: texts gives four strings by position and images gives the picture
 * URLs. getView inflates a row only when there is no recycled view, caches its five views in a
 * ViewHolder set as the row's tag, then fills them from those two hooks. The third string is
 * turned from seconds into display time through formatTime. addList appends and clear empties, and
 * both notify the list so it redraws.
 */
package com.ralmetix.medicalimaging.adapter.usercenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.TimeUtility;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户主页的列表（帖子、问答/投票）：每行标题、正文摘要、时间、评论数、首图，由子类从各自的条目读出。
 */
public abstract class OtherUserCenterRowsAdapter<T> extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * Starts empty and changes only through addList and clear, so successive pages accumulate in
	 * the order they were added.
	 */
	private List<T> mList = new ArrayList<T>();

	/**
	 * Package-private, so subclasses must live in this package; the one inflater made from the
	 * given context is reused for every row.
	 */
	OtherUserCenterRowsAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	public void addList(List<T> list) {
		if (list != null) {
			mList.addAll(list);
		}
		// Runs even when list is null, which leaves the contents as they were and only redraws.
		notifyDataSetChanged();
	}

	public void clear() {
		mList.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so an id does not follow its item after clear and a later
		// addList.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_other_user_center_post, parent, false);
			holder = new ViewHolder();
			holder.tv_subject = (TextView) convertView.findViewById(R.id.tv_subject);
			holder.tv_message = (TextView) convertView.findViewById(R.id.tv_message);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_comment_count = (TextView) convertView.findViewById(R.id.tv_comment_count);
			holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
			convertView.setTag(holder);
		} else {
			// The cast assumes every recycled view came from the branch above; a view inflated
			// elsewhere would not carry a ViewHolder tag.
			holder = (ViewHolder) convertView.getTag();
		}
		// texts must return at least four entries in the order subject, message, time, comment
		// count, or the indexing below throws.
		String[] texts = texts(getItem(position));
		List<String> images = images(getItem(position));
		holder.tv_subject.setText(texts[0]);
		holder.tv_message.setText(texts[1]);
		holder.tv_time.setText(formatTime(texts[2]));
		holder.tv_comment_count.setText(texts[3]);
		// Visibility is set in both branches because a recycled row may still show the picture of
		// the item it held before.
		if (images != null && images.size() > 0) {
			holder.iv_image.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(images.get(0), holder.iv_image, AppUtils.options);
		} else {
			holder.iv_image.setVisibility(View.GONE);
		}
		return convertView;
	}

	/** The item's subject, message, addtime (seconds) and comment count. */
	abstract String[] texts(T item);

	/** The item's pictures (the first is shown), or null. */
	abstract List<String> images(T item);

	/** 秒级时间戳转成列表时间，非数字原样显示 */
	private static String formatTime(String addtime) {
		try {
			// For example "1500000000" seconds becomes 1500000000000 milliseconds before
			// TimeUtility formats it; a null value also fails parseLong and is returned as it
			// came.
			return TimeUtility.getListTime(Long.parseLong(addtime) * 1000);
		} catch (Exception e) {
			return addtime;
		}
	}

	static class ViewHolder {
		TextView tv_subject;
		TextView tv_message;
		TextView tv_time;
		TextView tv_comment_count;
		ImageView iv_image;
	}
}
