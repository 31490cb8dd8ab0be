/*
 * Fills a list of store categories: each row loads the model's image URL with Glide,
 * center-cropped into ms_tupu_cat_imageview, and puts its title in ms_tupu_cat_title.
 */
package com.ralmetix.medicalimaging.newversion.medstore.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.adapter.base.BaseListViewAdapter;
import com.ralmetix.medicalimaging.adapter.base.BaseListViewHolder;
import com.ralmetix.medicalimaging.newversion.medstore.models.MedStoreItemModel;

public class MedMSAllCategoryAdaper extends BaseListViewAdapter{
	
	public MedMSAllCategoryAdaper(Context mContext, int itemLayoutId) {
		super(mContext, itemLayoutId);
	}

	@Override
	public void convert(BaseListViewHolder helper, Object item, int position) {
		MedStoreItemModel model = (MedStoreItemModel) item;

		ImageView imagView = (ImageView)helper.getView(R.id.ms_tupu_cat_imageview);
		// Glide is started from the adapter's context, and the image is only center-cropped, with
		// no rounded corners, unlike the rows in MSUpdateAdapter.
		Glide.with((Context) mContext)
				.load(model.getImg_url())
				.bitmapTransform(new CenterCrop(mContext))
				.into(imagView);
		TextView textView = (TextView)helper.getView(R.id.ms_tupu_cat_title);
		textView.setText(model.getTitle());
	}
}
