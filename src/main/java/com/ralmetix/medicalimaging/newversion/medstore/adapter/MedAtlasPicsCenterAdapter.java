/*
 * Binds a RecyclerView of atlas pictures, each drawn from a bitmap found by title and image path.
 * A lock overlay covers items not marked as bought. Tapping that overlay hands the item's model to
 * an optional listener, so the caller can react to a locked picture.
 */
package com.ralmetix.medicalimaging.newversion.medstore.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.newversion.base.recyclerview.BaseRecyclerViewAdapter;
import com.ralmetix.medicalimaging.newversion.base.recyclerview.BaseRecyclerViewHolder;
import com.ralmetix.medicalimaging.newversion.medstore.models.MedStoreItemModel;
import com.ralmetix.medicalimaging.newversion.util.MedStoreUtil;

public class MedAtlasPicsCenterAdapter extends BaseRecyclerViewAdapter {

    private MedAtlasPicsCenterAdapterListenser picsCenterAdapterListenser;

    public MedAtlasPicsCenterAdapter(Context mContext, int mItemLayoutId) {
        super(mContext, mItemLayoutId);
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, Object o, int position) {
        final MedStoreItemModel model = (MedStoreItemModel) o;
        ImageView imageView = (ImageView) holder.getView(R.id.ms_atlas_pic_item);
        Bitmap bmp = MedStoreUtil.bitmapFromAtlasName(model.getTitle(), model.getImg_path());
        // A null bitmap clears the image, so a recycled holder does not keep showing the previous
        // item's picture.
        if(null != bmp)
            imageView.setImageBitmap(bmp);
        else
            imageView.setImageDrawable(null);
        View locakView = holder.getView(R.id.lockView);
        ImageView lockImageView = (ImageView) holder.getView(R.id.lockImageView);
        int isBuy = model.getIs_buy();
        // Only is_buy == 1 hides the overlay; every other value shows the lock view and icon.
        if (isBuy == 1) {
            gone(locakView);
            gone(lockImageView);
        } else {
            visible(locakView);
            visible(lockImageView);
        }
        // A GONE view takes no clicks, so this fires only for unbought items. With no listener
        // set, the tap is ignored.
        locakView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (picsCenterAdapterListenser != null) {
                    picsCenterAdapterListenser.lockViewClick(model);
                }
            }
        });

    }

    public void setPicsCenterAdapterListenser(MedAtlasPicsCenterAdapterListenser picsCenterAdapterListenser) {
        this.picsCenterAdapterListenser = picsCenterAdapterListenser;
    }

    public interface MedAtlasPicsCenterAdapterListenser {
        public void lockViewClick(MedStoreItemModel model);
    }
}
