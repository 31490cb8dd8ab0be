/*
 * Binds one category row: it loads the item's image with Glide, center-cropped into the row's
 * ImageView, and shows the item's title. Row taps are not handled here but by the listener
 * MSTupuAdapter sets on the ListView.
 */
package com.ralmetix.medicalimaging.newversion.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.adapter.base.BaseListViewAdapter;
import com.ralmetix.medicalimaging.adapter.base.BaseListViewHolder;
import com.ralmetix.medicalimaging.newversion.medstore.models.MedStoreItemModel;

public class MSTupuCategoryAdapter extends BaseListViewAdapter {


    public MSTupuCategoryAdapter(Context context, int itemLayout) {
        super(context, itemLayout);
    }

    @Override
    public void convert(BaseListViewHolder helper, Object item, int position) {
        // Each item is cast to MedStoreItemModel, the same objects that MSTupuAdapter passes from
        // a section's data_list.
        MedStoreItemModel model = (MedStoreItemModel) item;

        ImageView imgV = (ImageView) helper.getView(R.id.ms_tupu_cat_imageview);
        Glide.with(mContext)
                .load(model.getImg_url())
                .bitmapTransform(new CenterCrop(mContext))
                .into(imgV);

        TextView textView = (TextView) helper.getView(R.id.ms_tupu_cat_title);
        textView.setText(model.getTitle());

    }
}
