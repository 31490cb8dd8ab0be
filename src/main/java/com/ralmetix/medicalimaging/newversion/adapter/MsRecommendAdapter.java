/*
 * Shows recommended atlases as cards as wide as the screen, each with an image and a colored
 * title. Tapping the image opens the atlas detail page by part id.
 */
package com.ralmetix.medicalimaging.newversion.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.adapter.base.BaseListViewAdapter;
import com.ralmetix.medicalimaging.adapter.base.BaseListViewHolder;
import com.ralmetix.medicalimaging.newversion.medstore.activity.MedAtlasDetailActivity;
import com.ralmetix.medicalimaging.newversion.medstore.models.MedStoreItemModel;
import com.ralmetix.medicalimaging.utils.ScreenUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MsRecommendAdapter extends BaseListViewAdapter {

    public MsRecommendAdapter(Context mContext, int itemLayout) {
        super(mContext, itemLayout);
    }

    @Override
    public void convert(BaseListViewHolder helper, Object item, int position) {

        final MedStoreItemModel model = (MedStoreItemModel) item;
        int width = ScreenUtils.getScreenWidth(mContext);

        //按照设计稿 374:459 的宽高比例
        int height = (int) (((float) width / 374) * 459);
        // The height keeps the 374:459 ratio to the screen width. For example, a width of 1080
        // gives 1080 / 374 * 459 = 1325.45, truncated to 1325. Height is passed before width.
        setLayoutParams(height,width, helper.getView(R.id.ms_recommend_item));

        ImageView imageView = (ImageView) helper.getView(R.id.ms_recommend_img_item);
        ImageLoader.getInstance().displayImage(model.getImg_url(), imageView);

        TextView title = (TextView) helper.getView(R.id.ms_recommend_title);
        title.setText(model.getShow_title());
        // Color.parseColor throws IllegalArgumentException for a title_color string it cannot
        // parse.
        title.setTextColor(Color.parseColor(model.getTitle_color()));

        helper.getView(R.id.ms_recommend_img_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the image is clickable, and it opens the detail page with getPart_id, not
                // getId.
                mContext.startActivity(MedAtlasDetailActivity.newIntent(mContext,model.getPart_id()));
            }
        });

    }
}
