/*
 * Binds a RecyclerView of atlas thumbnails. Each item is drawn from a bitmap found by title and
 * image path, and gets a highlight border when selected or a black border otherwise. A lock
 * overlay appears unless the item is marked as bought. Taps on a thumbnail report the item's
 * position to the registered listener.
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

public class MedAtlasPicsBottomAdapter extends BaseRecyclerViewAdapter {

    private OnClickItemListener clickItemListener;

    public MedAtlasPicsBottomAdapter(Context mContext, int mItemLayoutId) {
        super(mContext, mItemLayoutId);
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, Object o, final int position) {
        final MedStoreItemModel model = (MedStoreItemModel) o;
        ImageView imageView = (ImageView) holder.getView(R.id.ms_atlas_pic_item);
        // The bitmap is looked up by the model's title and image path each time the item is bound.
        Bitmap bmp = MedStoreUtil.bitmapFromAtlasName(model.getTitle(), model.getImg_path());
        imageView.setImageBitmap(bmp);
        // Selection is read from the model, so the caller changes getSelected() and refreshes the
        // adapter to move the highlight.
        if(model.getSelected()) {
            imageView.setBackground(getDrawable(R.drawable.ms_atlas_pic_border));
        } else {
            imageView.setBackground(getDrawable(R.drawable.ms_atlas_pic_border_black));
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called without a null check, so setClickItemListener must run
                // before any thumbnail can be tapped.
                clickItemListener.onItemClick(position);
            }
        });
        View locakView = holder.getView(R.id.lockView);
        ImageView lockImageView = (ImageView) holder.getView(R.id.lockImageView);
        int isBuy = model.getIs_buy();
        // Only is_buy == 1 hides the lock view and lock icon; any other value, 0 included, shows
        // both.
        if (isBuy == 1) {
            gone(locakView);
            gone(lockImageView);
        } else {
            visible(locakView);
            visible(lockImageView);
        }
    }

    public void setClickItemListener(OnClickItemListener clickItemListener) {
        this.clickItemListener = clickItemListener;
    }

    public interface OnClickItemListener {
        void onItemClick(int position);
    }
}
