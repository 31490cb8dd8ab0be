/*
 * Shows posts as a selectable grid of square thumbnails, keeping one selection flag per position
 * in a SparseBooleanArray. Each bind reflects that flag in both a checkbox and an overlay image.
 * Callers change selections by editing the array returned by getIsSelected, or replace it through
 * setIsSelected, and then refresh the adapter.
 */
package com.ralmetix.medicalimaging.adapter.usercenter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.adapter.forum.MedicalBaseAdapter;
import com.ralmetix.medicalimaging.model.UserPostModel;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class UserSelectAdapter extends MedicalBaseAdapter<UserPostModel> {
	
	private int mWidth ;
	private int mHeight ;

	private SparseBooleanArray isSelected = new SparseBooleanArray();

	public UserSelectAdapter(Context context, ArrayList<? extends UserPostModel> mDatas) {
		super(context, (ArrayList<UserPostModel>) mDatas);
		// Runs after super so that mDatas is already set, and marks every initial position as
		// unselected.
		initDate(0);
		mWidth = (AppUtils.getWidth(mContext) - AppUtils.dip2px(mContext, 20)) / 4;
        mHeight = mWidth ;
	}
	
	/**
	 * Writes false for each index from postion to the end of the list; positions without an entry
	 * also read as false, because SparseBooleanArray.get defaults to false.
	 */
	private  void initDate(int postion){
		for(int i =postion;i<mDatas.size();i++){
			getIsSelected().put(i, false);
		}
	}

	@Override
	protected int getResourceId() {
		return R.layout.medligter_user_select_item_layout;
	}

	@Override
	protected void setViewData(View convertView, Holder holder, int position) {
		final UserPostModel aUserComment = mDatas.get(position);
		ThreadHodler aHodler = (ThreadHodler) holder;

		// The cell is square, a quarter of the screen width minus 20dp, and the cast requires a
		// RelativeLayout parent.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) aHodler.mThreadImg.getLayoutParams(); 
		lp.width = mWidth;    
		lp.height = mHeight; 
		aHodler.mThreadImg.setLayoutParams(lp);

		if (aUserComment.getPost_imgs().size() > 0){
			ImageLoader.getInstance().displayImage(aUserComment.getPost_imgs().get(0), aHodler.mThreadImg,AppUtils.options);
		}else{
			// Cancels any pending load for the recycled cell and clears the image instead of
			// showing a placeholder.
			ImageLoader.getInstance().cancelDisplayTask(aHodler.mThreadImg);
			aHodler.mThreadImg.setImageDrawable(null);
		}
		// The checkbox and the selected overlay both follow the same flag, so they always agree
		// after a bind.
		aHodler.mCheckView.setChecked(getIsSelected().get(position)) ;
		 if(getIsSelected().get(position)){
			 aHodler.mSelectedView.setVisibility(View.VISIBLE);
		 }else{
			 aHodler.mSelectedView.setVisibility(View.GONE);
		 }
		
	}
	
	
	
	/**
	 * Returns the live array; changes show up on the next bind once the caller refreshes.
	 */
	public SparseBooleanArray getIsSelected() {
		return isSelected;
	}

	/**
	 * Replaces every flag at once; positions missing from the new array read as unselected.
	 */
	public void setIsSelected(SparseBooleanArray isSelected) {
		this.isSelected = isSelected;
	}

	@Override
	protected Holder getViewHolder(View convertView) {
		ThreadHodler aThreadListHodler = new ThreadHodler();
		aThreadListHodler.mThreadImg = (ImageView) convertView.findViewById(R.id.user_thread_item);
		aThreadListHodler.mCheckView = (CheckBox)convertView.findViewById(R.id.item_cb);
		aThreadListHodler.mSelectedView = (ImageView)convertView.findViewById(R.id.iv_select_view) ;
		return aThreadListHodler;
	}

	public static class ThreadHodler implements Holder {
		public ImageView mThreadImg;
		public ImageView mSelectedView ;
		public CheckBox mCheckView;
	}
}
