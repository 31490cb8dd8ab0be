/*
 * Binds each image URL of a detail view into an ImageView, center-cropping it and then rounding
 * its corners through Glide.
 */
package com.ralmetix.medicalimaging.newversion.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.adapter.base.BaseListViewAdapter;
import com.ralmetix.medicalimaging.adapter.base.BaseListViewHolder;
import com.ralmetix.medicalimaging.newversion.common.GlideRoundTransform;

/**
 * @description 医图详情图片
 */

public class MSTupuDetailImgAdaper extends BaseListViewAdapter {


    public MSTupuDetailImgAdaper(Context context, int itemLayout) {
        super(context, itemLayout);
    }

    @Override
    public void convert(BaseListViewHolder helper, Object item, int position) {
        // Items here are plain URL strings rather than models, so the adapter's data must hold
        // Strings.
        String imgUrl = (String) item;
        ImageView imageView = (ImageView) helper.getView(R.id.image);
        // The transformations are given in order, so the corners are rounded on the already
        // cropped bitmap, which matches the shape the ImageView shows.
        Glide.with(mContext)
                .load(imgUrl)
                .bitmapTransform(new CenterCrop(mContext),
                        new GlideRoundTransform(mContext, 5))
                .into(imageView);

    }
}
