package com.ralmetix.medicalimaging.adapter.usercenter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.SubJectDetailActivity;
import com.ralmetix.medicalimaging.bean.SpecialSubjectData;
import com.ralmetix.medicalimaging.bean.SpecialSubjectNormalListItem;
import com.ralmetix.medicalimaging.bean.SubRecommend;
import com.ralmetix.medicalimaging.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 专题列表：每期一行（标题、日期），其下列出该期的各篇专题，点击一篇打开详情。
 */
public class LesSpecialSubAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<SpecialSubjectData> mDataList = new ArrayList<SpecialSubjectData>();

	public LesSpecialSubAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	public LesSpecialSubAdapter(Context context, List<SpecialSubjectData> dataList) {
		this(context);
		setDataList(dataList);
	}

	public void setDataList(List<SpecialSubjectData> dataList) {
		mDataList.clear();
		if (dataList != null) {
			mDataList.addAll(dataList);
		}
	}

	public void clear() {
		mDataList.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public SpecialSubjectData getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_les_special_sub, parent, false);
		}
		SpecialSubjectData data = getItem(position);
		((TextView) convertView.findViewById(R.id.tv_title)).setText(data.getTitle());
		((TextView) convertView.findViewById(R.id.tv_time)).setText(data.getShow_time());
		LinearLayout ll_container = (LinearLayout) convertView.findViewById(R.id.ll_container);
		ll_container.removeAllViews();
		// The recommended topics come first, then its other topics.
		if (data.getSubRecommends() != null) {
			for (final SubRecommend item : data.getSubRecommends()) {
				View row = mInflater.inflate(R.layout.b0_lv_item, ll_container, false);
				((TextView) row.findViewById(R.id.tv_title)).setText(item.getTitle());
				((TextView) row.findViewById(R.id.tv_desc)).setText(item.getShort_intro());
				ImageLoader.getInstance().displayImage(item.getImages_thumb(), (ImageView) row.findViewById(R.id.iv_icon), AppUtils.options);
				row.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, SubJectDetailActivity.class);
						intent.putExtra("url", item.getUrl());
						mContext.startActivity(intent);
					}
				});
				ll_container.addView(row);
			}
		}
		if (data.getNormalList() != null) {
			for (final SpecialSubjectNormalListItem item : data.getNormalList()) {
				View row = mInflater.inflate(R.layout.b0_lv_item, ll_container, false);
				((TextView) row.findViewById(R.id.tv_title)).setText(item.getTitle());
				((TextView) row.findViewById(R.id.tv_desc)).setText(item.getShort_intro());
				ImageLoader.getInstance().displayImage(item.getSmall_img(), (ImageView) row.findViewById(R.id.iv_icon), AppUtils.options);
				row.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, SubJectDetailActivity.class);
						intent.putExtra("url", item.getUrl());
						mContext.startActivity(intent);
					}
				});
				ll_container.addView(row);
			}
		}
		return convertView;
	}
}
