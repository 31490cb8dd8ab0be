/*
 * Shows a user's favourited posts as square thumbnails by supplying the layout id, holder builder
 * and binder hooks of MedicalBaseAdapter. The cell size is computed once in the constructor. Each
 * bind loads the first image or a placeholder, and toggles badges for posts with several images
 * and for answered posts.
 */
package com.ralmetix.medicalimaging.adapter.usercenter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.adapter.forum.MedicalBaseAdapter;
import com.ralmetix.medicalimaging.model.UserPostModel;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 我的收藏---adapter
 * 
 */
public class UserFavoriteAdapter extends MedicalBaseAdapter<UserPostModel> {
	
	
	private int mWidth;
	private int mHeight;
	
	public UserFavoriteAdapter(Context context, List<? extends UserPostModel> mDatas) {
		super(context, (List<UserPostModel>) mDatas);
		// Four cells share the screen width minus 20dp; for example a 1080px screen at density 3
		// gives (1080 − 60) / 4 = 255px for each side, and the height equals the width.
		mWidth = (AppUtils.getWidth(mContext) - AppUtils.dip2px(mContext, 20)) / 4;
        mHeight = mWidth ;
	}

	/**
	 * Only swaps the reference; no refresh happens here, so the caller has to call
	 * notifyDataSetChanged for the new list to show.
	 */
	public void setList(List<? extends UserPostModel> datas) {
		mDatas = (List<UserPostModel>) datas;
	}

	@Override
	protected int getResourceId() {
		return R.layout.medligter_user_thread_item_layout;
	}

	public static class ThreadHodler implements Holder {

		public ImageView mThreadImg;
		public ImageView mMoreImage;
		public ImageView mAnswerImage;

	}

	@Override
	protected void setViewData(View convertView, Holder holder, int position) {
		final UserPostModel aUserComment = mDatas.get(position);
		ThreadHodler aHodler = (ThreadHodler) holder;

		// The cast requires the thumbnail's parent in the layout to be a RelativeLayout.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) aHodler.mThreadImg.getLayoutParams(); 
		lp.width = mWidth;    
		lp.height = mHeight; 
		aHodler.mThreadImg.setLayoutParams(lp);

		if (aUserComment.getPost_imgs().size() > 0){
			ImageLoader.getInstance().displayImage(aUserComment.getPost_imgs().get(0), aHodler.mThreadImg,AppUtils.options);
		}else{
			// Cancelling the pending load keeps an earlier load started for a recycled cell from
			// overwriting the placeholder.
			ImageLoader.getInstance().cancelDisplayTask(aHodler.mThreadImg);
			aHodler.mThreadImg.setImageResource(R.drawable.medlight_imgpicker_default_img);
		}
		
		
		// The more badge appears only when the post has two or more images.
		if(aUserComment.getPost_imgs().size()>1){
			aHodler.mMoreImage.setVisibility(View.VISIBLE);
		}else{
			aHodler.mMoreImage.setVisibility(View.GONE);
		}
		
		// Only the exact string "1" marks the post as answered; null or any other value hides the
		// badge.
		if("1".equals(aUserComment.getHave_answer())){
			aHodler.mAnswerImage.setVisibility(View.VISIBLE);
		}else{
			aHodler.mAnswerImage.setVisibility(View.GONE);
		}
		
	}

	@Override
	protected Holder getViewHolder(View convertView) {
		ThreadHodler aThreadListHodler = new ThreadHodler();
		aThreadListHodler.mThreadImg = (ImageView) convertView.findViewById(R.id.user_thread_item);
		aThreadListHodler.mMoreImage = (ImageView) convertView.findViewById(R.id.iv_more);
		aThreadListHodler.mAnswerImage = (ImageView)convertView.findViewById(R.id.iv_answer);
		return aThreadListHodler;
	}
	
}
