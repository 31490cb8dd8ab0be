/*
 * Banner pager of recommended topics. Each page is a new center-cropped ImageView that shows the
 * thumbnail, and a tap opens SubJectDetailActivity with that recommendation's url. Views are added
 * in instantiateItem and removed in destroyItem, and the view itself serves as the page key.
 */
package com.ralmetix.medicalimaging.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralmetix.medicalimaging.activity.SubJectDetailActivity;
import com.ralmetix.medicalimaging.bean.SubRecommend;
import com.ralmetix.medicalimaging.utils.AppUtils;

import java.util.List;

/**
 * 专题推荐轮播：每页一张推荐图，点击打开该专题详情。
 */
public class LesBannerAdapter extends PagerAdapter {
	private List<SubRecommend> mRecommends;
	private Context mContext;

	public LesBannerAdapter(List<SubRecommend> recommends, Context context) {
		mRecommends = recommends;
		mContext = context;
	}

	@Override
	public int getCount() {
		// A null list gives an empty pager.
		return mRecommends == null ? 0 : mRecommends.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Declared final so the click listener opens this page's recommendation.
		final SubRecommend recommend = mRecommends.get(position);
		ImageView imageView = new ImageView(mContext);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ImageLoader.getInstance().displayImage(recommend.getImages_thumb(), imageView, AppUtils.options);
		// mContext starts the activity without FLAG_ACTIVITY_NEW_TASK, so it needs to be an
		// Activity context.
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, SubJectDetailActivity.class);
				intent.putExtra("url", recommend.getUrl());
				mContext.startActivity(intent);
			}
		});
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
