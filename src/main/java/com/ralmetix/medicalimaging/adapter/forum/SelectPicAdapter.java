/*
 * Backs a grid of picked pictures and videos read straight from the shared App.mSelectedImgs list,
 * followed by one add cell drawn from R.drawable.paizhao while below Constants.MAX_ALL_COUNT. Each
 * picked item has a delete button that removes it from that shared list and redraws, so other code
 * reading App.mSelectedImgs sees the removal. Thumbnails are decoded at reqWidth, worked out once
 * in the constructor.
 */
package com.ralmetix.medicalimaging.adapter.forum;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.utils.BitmapUtil;
import com.ralmetix.medicalimaging.utils.Constants;
import com.ralmetix.medicalimaging.utils.DataTransfer;
import com.ralmetix.medicalimaging.utils.ScreenUtils;
import com.ralmetix.medicalimaging.widget.imagepicker.PhotoInfo;

public class SelectPicAdapter extends BaseAdapter {

    private Activity mActivity;

    /**
     * Thumbnail width in pixels: a quarter of the screen width left after 60dp. On a 1080px screen
     * at density 3, (1080 - 180) / 4 = 225.
     */
    int reqWidth=0;

    public SelectPicAdapter(Activity activity) {
        mActivity = activity;
        reqWidth = (ScreenUtils.getScreenWidth(App.getContext()) - ScreenUtils.dp2px(App.getContext(), 60)) / 4;
    }

    @Override
    public int getCount() {
        // One extra cell for adding while below the limit: 3 picked items give 4 cells. Once the
        // list reaches the limit, the count stays at the limit and there is no add cell.
        return App.mSelectedImgs.size() >= Constants.MAX_ALL_COUNT ? Constants.MAX_ALL_COUNT : App.mSelectedImgs.size() + 1;    }


    @Override
    public Object getItem(int position) {
        // No item objects are exposed; getView reads App.mSelectedImgs by position instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mActivity, R.layout.ralmetix_delimageview_expert_layout, null);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.img);
            viewHolder.delImageView = (ImageView) convertView.findViewById(R.id.del_btn);
            viewHolder.editImageView = (ImageView) convertView.findViewById(R.id.edit_btn);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The position just past the last picked item is the add cell, with no delete or edit
        // buttons and the paizhao drawable scaled to reqWidth.
        if (App.mSelectedImgs.size() == position) {
            viewHolder.delImageView.setVisibility(View.GONE);
            viewHolder.editImageView.setVisibility(View.GONE);

            Bitmap bitmap = BitmapUtil.getThumbnailPostFromResource(viewHolder.imageView.getResources(), R.drawable.paizhao, reqWidth);
            viewHolder.imageView.setImageBitmap(bitmap);

            if (App.mSelectedImgs.size() == getCount()) {
                viewHolder.imageView.setVisibility(View.GONE);
            }
        } else {
            viewHolder.delImageView.setVisibility(View.VISIBLE);
            PhotoInfo photoInfo = App.mSelectedImgs.get(position);
            // Videos show the edit button and load their uploaded cover URL with
            // icon_im_share_link as placeholder. Images decode a local thumbnail from the absolute
            // path and keep the previous bitmap when decoding returns null.
            if (photoInfo.isVideo()){
                viewHolder.editImageView.setVisibility(View.VISIBLE);
                DataTransfer.getDataTransferInstance(App.getContext()).requestImage(viewHolder.imageView,photoInfo.getUploadCoverUrl(),R.drawable.icon_im_share_link);
            }else{
                if (reqWidth!=0){
                    viewHolder.editImageView.setVisibility(View.GONE);
                    Bitmap bitmap = BitmapUtil.getThumbnailProportional(photoInfo.getPathAbsolute(), reqWidth);
                    if (bitmap!=null){
                        viewHolder.imageView.setImageBitmap(bitmap);
                    }
                }

            }
        }

        // Position is captured per bind. The bounds check guards a position made stale by earlier
        // removals, and the redraw rebinds every cell with its new index.
        viewHolder.delImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (App.mSelectedImgs != null) {
                    if (position < App.mSelectedImgs.size()) {
                        App.mSelectedImgs.remove(position);
                    }
                }
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    private static class ViewHolder {
        ImageView imageView;
        ImageView delImageView;
        ImageView editImageView;
    }
}
