/*
 * Binds a pager of image URLs, one screen-width item per page, and shows a video marker on pages
 * whose matching entry in a second list carries a video URL. The base pager adapter supplies
 * getItem and calls getResourceId, getViewHolder and setViewData. The holder built in
 * getViewHolder comes back in setViewData, where it is cast back to ViewHolder.
 */
package com.ralmetix.medicalimaging.adapter.forum;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.forum.ThreadListResponse;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ForumDetailImgsAdapter extends BasePagerDataAdapter<String>{

	private float mHeigth;
	private int padding;
	/**
	 * Read at the same position as the URL list, so when non-empty it must hold an entry for every
	 * page.
	 */
	private final ArrayList<ThreadListResponse.VideoBean> picAndVideoData;

	public ForumDetailImgsAdapter(Context activity, ArrayList<String> advs,
	                              float height, int padding, final ArrayList<ThreadListResponse.VideoBean> picAndVideoData) {
		super(activity, advs);
		this.mHeigth = height;
		this.padding = padding;
		this.picAndVideoData = picAndVideoData;

	}

	@Override
	protected int getResourceId() {
		return R.layout.ralmetix_detail_picture_item_layout;
	}

	@Override
	protected void setViewData(View itemView, ListAsGridBaseAdapter.Holder holder, int position) {
		ViewHolder aHolder = (ViewHolder) holder;

		String imgUrl = getItem(position);
		//进来一次调整一次图片的宽度和高度
		 RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)aHolder.imageView.getLayoutParams();
		// The height passed to the constructor is truncated to whole pixels, e.g. 412.8f becomes
		// 412.
		params.height = (int)mHeigth;
		params.width = AppUtils.getWidth(App.getContext()); //给图片设置屏幕的宽度
		aHolder.imageView.setMaxWidth(params.width);
		aHolder.imageView.setMaxHeight(params.height);
		aHolder.imageView.setLayoutParams(params);
		ImageLoader.getInstance().displayImage(imgUrl, aHolder.imageView, AppUtils.options);
		//是视频显示视频按钮
		if (picAndVideoData != null && picAndVideoData.size() > 0){
			ThreadListResponse.VideoBean videoBean = picAndVideoData.get(position);
			if (videoBean != null && ! TextUtils.isEmpty(videoBean.getVideo_url())){
				aHolder.iv_video_img.setVisibility(View.VISIBLE);
			}else {
				aHolder.iv_video_img.setVisibility(View.GONE);
			}
		}


		// The tag records which page the image belongs to, so code reading it from the view can
		// recover the position.
		aHolder.imageView.setTag(Integer.valueOf(position));
	}

	@Override
	protected ListAsGridBaseAdapter.Holder getViewHolder(View itemView) {
		ViewHolder holder = new ViewHolder();
		holder.imageView = (ImageView) itemView.findViewById(R.id.ralmetix_picture_image);
		// FIT_CENTER keeps the whole image visible within the fixed width and height, scaling
		// without cropping.
		holder.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		holder.iv_video_img = (ImageView) itemView.findViewById(R.id.iv_video_img);
		return holder;
	}

	static class ViewHolder implements ListAsGridBaseAdapter.Holder {
		ImageView imageView;
		ImageView iv_video_img;
	}
	
	
}
