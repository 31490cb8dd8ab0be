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
import com.ralmetix.medicalimaging.bean.forum.ThreadListResponse;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.TimeUtility;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户主页的问答/投票列表：标题、正文摘要、时间、评论数、首图。
 */
public class OtherUserCenterAnswerVoteAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<ThreadListResponse> mList = new ArrayList<ThreadListResponse>();

	public OtherUserCenterAnswerVoteAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	public void addList(List<ThreadListResponse> list) {
		if (list != null) {
			mList.addAll(list);
		}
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
	public ThreadListResponse getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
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
			holder = (ViewHolder) convertView.getTag();
		}
		ThreadListResponse item = getItem(position);
		holder.tv_subject.setText(item.getSubject());
		holder.tv_message.setText(item.getMessage());
		holder.tv_time.setText(formatTime(item.getAddtime()));
		holder.tv_comment_count.setText(item.getComment_count());
		if (item.getPost_imgs() != null && item.getPost_imgs().size() > 0) {
			holder.iv_image.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(item.getPost_imgs().get(0), holder.iv_image, AppUtils.options);
		} else {
			holder.iv_image.setVisibility(View.GONE);
		}
		return convertView;
	}

	/** 秒级时间戳转成列表时间，非数字原样显示 */
	private static String formatTime(String addtime) {
		try {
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
