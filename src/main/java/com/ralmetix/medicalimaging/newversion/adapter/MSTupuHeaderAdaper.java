/*
 * Binds header cards in a RecyclerView: each card shows three title lines and a rounded,
 * center-cropped image, and a tap opens MedAtlasDetailActivity for the item's part id. The image
 * is sized from the screen width. The card's spacer views and its width are set per position, so
 * the first and last cards get wider outer margins than the middle ones.
 */
package com.ralmetix.medicalimaging.newversion.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.newversion.base.recyclerview.BaseRecyclerViewAdapter;
import com.ralmetix.medicalimaging.newversion.base.recyclerview.BaseRecyclerViewHolder;
import com.ralmetix.medicalimaging.newversion.common.GlideRoundTransform;
import com.ralmetix.medicalimaging.newversion.medstore.activity.MedAtlasDetailActivity;
import com.ralmetix.medicalimaging.newversion.medstore.models.MedStoreItemModel;
import com.ralmetix.medicalimaging.utils.DensityUtil;
import com.ralmetix.medicalimaging.utils.ScreenUtils;

public class MSTupuHeaderAdaper extends BaseRecyclerViewAdapter {


    public MSTupuHeaderAdaper(Context context, int itemLayout) {
        super(context, itemLayout);
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, Object item, int position) {
        final MedStoreItemModel model = (MedStoreItemModel) item;

        TextView title = (TextView) holder.getView(R.id.ms_tupu_header_title);
        title.setText(model.getTitle1());

        TextView title1 = (TextView) holder.getView(R.id.ms_tupu_header_title1);
        title1.setText(model.getTitle2());

        TextView title2 = (TextView) holder.getView(R.id.ms_tupu_header_title2);
        title2.setText(model.getTitle3());

        LinearLayout linearLayout = (LinearLayout) holder.getView(R.id.ms_tupu_header);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The detail screen is chosen by part_id, not by the item's own id.
                mContext.startActivity(MedAtlasDetailActivity.newIntent(mContext, model.getPart_id()));

            }
        });

        ImageView imageView = (ImageView) holder.getView(R.id.ms_tupu_header_imageview);

        // Cropped first, then rounded with a GlideRoundTransform argument of 10, twice the value
        // used for detail images.
        Glide.with(mContext)
                .load(model.getImg_url())
                .bitmapTransform(new CenterCrop(mContext),
                        new GlideRoundTransform(mContext, 10))
                .into(imageView);

        // The image spans the screen minus 40dp, and its height is 67% of that width, truncated;
        // for example, a 1080px screen at density 3 gives w = 1080 - 120 = 960 and h = 643.
        int w = ScreenUtils.getScreenWidth(mContext) - DensityUtil.dip2px(40);
        int h = (int) (w * 0.67);

        setLayoutParams(h, w, imageView);

        View left = holder.getView(R.id.ms_tupu_header_item_left);
        View right = holder.getView(R.id.ms_tupu_header_item_right);

        // wider outer margin on the first and last items
        if (position == 0) {
            // Position 0 is tested first, so a list with a single card gets the first-card
            // spacers: 20dp left and 5dp right.
            setLayoutParams(-2, DensityUtil.dip2px(20), left);
            setLayoutParams(-2, DensityUtil.dip2px(5), right);

            // The card width is both spacers plus the image, 20 + 5 = 25dp plus w here and 5 + 5 =
            // 10dp plus w for middle cards; -2 is the value of WRAP_CONTENT.
            setLayoutParams(-2, DensityUtil.dip2px(25) + w, linearLayout);
        } else if (position == getItemCount() - 1) {
            setLayoutParams(-2, DensityUtil.dip2px(5), left);
            setLayoutParams(-2, DensityUtil.dip2px(20), right);

            setLayoutParams(-2, DensityUtil.dip2px(25) + w, linearLayout);
        } else {
            setLayoutParams(-2, DensityUtil.dip2px(5), left);
            setLayoutParams(-2, DensityUtil.dip2px(5), right);
            setLayoutParams(-2, DensityUtil.dip2px(10) + w, linearLayout);
        }


    }
}
