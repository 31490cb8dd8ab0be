/*
 * Shows case images as pager items loaded through Universal Image Loader, and opens a tapped image
 * full screen. The base adapter inflates the layout from getResourceId, builds a holder with
 * getViewHolder, then calls setViewData for each position. setViewData loads that item's URL and
 * tags the image view with its position. On release, onTouch reads the tag back to find the item
 * in the inherited list and passes its URL to ForumImagAct under the "imageUrl" extra.
 */
package com.ralmetix.medicalimaging.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.forum.ForumImagAct;
import com.ralmetix.medicalimaging.adapter.forum.BasePagerDataAdapter;
import com.ralmetix.medicalimaging.adapter.forum.ListAsGridBaseAdapter;
import com.ralmetix.medicalimaging.bean.CaseImg;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class LesionDetailImgsAdapter extends BasePagerDataAdapter<CaseImg> implements View.OnTouchListener{
	
	private Activity activity;
	private float mHeigth;

	public LesionDetailImgsAdapter(Activity activity, List<CaseImg> mData,float heigth){
		super(activity, mData);
		this.activity = activity;
		// The options go into the inherited options field, which setViewData passes to every load.
		// RGB_565 uses two bytes per pixel, half of ARGB_8888. One placeholder covers loading,
		// failure and an empty URL.
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.resetViewBeforeLoading(true).cacheOnDisk(true)
		.imageScaleType(ImageScaleType.EXACTLY).
		bitmapConfig(Bitmap.Config.RGB_565)
		.showImageOnLoading(R.drawable.medlight_imgpicker_default_img)
		.showImageOnFail(R.drawable.medlight_imgpicker_default_img)
		.showImageForEmptyUri(R.drawable.medlight_imgpicker_default_img).build();
		mHeigth = heigth;
	}

	@Override
	protected int getResourceId() {
		return R.layout.ralmetix_lesion_detail_picture_item_layout;
	}

	@Override
	protected void setViewData(View itemView, ListAsGridBaseAdapter.Holder holder, int position) {
		ViewHolder aHolder = (ViewHolder) holder;
		String imgUrl = getItem(position).getCase_imgs();
		ImageLoader.getInstance().displayImage(imgUrl, aHolder.imageView,options);
		// onTouch parses this tag back into a list index, so it must stay the adapter position.
		aHolder.imageView.setTag(position);
		// Each bind sets this adapter as the listener, so recycled views always report to the same
		// touch handler.
		aHolder.imageView.setOnTouchListener(this);
	}

	@Override
	protected ListAsGridBaseAdapter.Holder getViewHolder(View itemView) {
		ViewHolder holder = new ViewHolder();
		holder.imageView = (ImageView) itemView.findViewById(R.id.ralmetix_picture_image);
		return holder;
	}
	
	static class ViewHolder implements ListAsGridBaseAdapter.Holder{
		ImageView imageView;
	}

	/**
	 * These coordinates are shared by all item views. ACTION_DOWN stores the press point so that
	 * ACTION_UP can compare the release point against it.
	 */
	float downX = 0;
	float downY = 0;
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				downY = event.getY();
				break;
			case MotionEvent.ACTION_UP:
				// open the full image unless the finger moved along both axes
				if(downX == event.getX() || downY == event.getY()){
					// mActivity and mDatas come from the base adapter; the tag gives the index
					// into mDatas.
					Intent aIntent = new Intent(mActivity, ForumImagAct.class);
					aIntent.putExtra("imageUrl", mDatas.get
							(Integer.parseInt(v.getTag().toString())).getCase_imgs());
					mActivity.startActivity(aIntent);
				}
				break;
			default:
				break;
		}
		// Returning false leaves the event unconsumed, so the view's own touch handling still
		// runs.
		return false;
	}
	
}
