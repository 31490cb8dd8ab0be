/*
 * Shows one thumbnail per point, with a red pin drawn over the point's coordinates. Each bind
 * loads the bitmap by atlas name and image name. It forwards taps on the picture to the listener
 * set through setItemClickListener, and ignores taps when none is set. The pin's margins come from
 * scaling the bitmap so its shorter side is 80. The view is then shifted back by half of the
 * longer side's overflow, and the pin is offset by its own size.
 */
package com.ralmetix.medicalimaging.newversion.medstore.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.PointPosition;
import com.ralmetix.medicalimaging.newversion.base.recyclerview.BaseRecyclerViewAdapter;
import com.ralmetix.medicalimaging.newversion.base.recyclerview.BaseRecyclerViewHolder;
import com.ralmetix.medicalimaging.newversion.util.MedStoreUtil;
import com.ralmetix.medicalimaging.utils.ScreenUtils;

/**
 * @Description: (出位模式下的列表适配器)
 */

public class MSAppearsAdapter extends BaseRecyclerViewAdapter {


    public MSAppearsAdapter(Context mContext, int layout) {
        super(mContext, layout);

    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, Object object, int position) {

        // Every item in this adapter must be a PointPosition, or the cast throws.
        final PointPosition pointPosition = (PointPosition) object;

        //获取出位模式中对应图片的bitmap
        Bitmap mBitmap = MedStoreUtil.bitmapFromAtlasName(pointPosition.getAtlas_name(), pointPosition.getMap_img());

        ImageView imageView = (ImageView) holder.getView(R.id.ms_atlas_pic_item);
        // A missing bitmap clears the image, so a recycled row does not keep the previous picture.
        if (mBitmap != null) {
            imageView.setImageBitmap(mBitmap);
        } else {
            imageView.setImageDrawable(null);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.click(pointPosition);
            }
        });


        ImageView mPreviewmRedpin = (ImageView) holder.getView(R.id.redpin);
        // New params are made on each bind, with the pin 16dp square.
        FrameLayout.LayoutParams mLayoutParams2 = new FrameLayout.LayoutParams(ScreenUtils.dp2px(mContext,16),            //红点大小为16dp
                ScreenUtils.dp2px(mContext,16));
        //没有图片时无法计算红点位置
        if (mBitmap == null) {
            // Without a bitmap the pin is hidden.
            mPreviewmRedpin.setVisibility(View.INVISIBLE);
            return;
        }
        // The pin is made visible again because a recycled row may have hidden it.
        mPreviewmRedpin.setVisibility(View.VISIBLE);
        int width = mBitmap.getWidth();
        int height = mBitmap.getHeight();
        // Take a 200x100 bitmap: h=80, w=160, and point (100,50) gives x=80, y=40. The overflow
        // shift (160-80)*0.5=40 leaves 40, so abx=32 and aby=24 in dp. The -8 and -16 put the
        // pin's bottom center on the point.
        if (width > height) {           //宽大于高

            // 宽大于高时固定高度为80, 宽度按比例缩放
            int h = 80;
            int w = width * 80 / height;
            //坐标按缩放比例换算


            int x = w * pointPosition.getCoord_x() / width;
            int y = h * pointPosition.getCoord_y() / height;
            //减去水平方向超出80的一半
            double distanceXoriginalXFromGP = x - (w - 80) * 0.5;
            int distanceYoriginalYFromGP = y;
            int abx = (int) (distanceXoriginalXFromGP - 8);
            int aby = distanceYoriginalYFromGP - 16;
            mLayoutParams2.leftMargin = ScreenUtils.dp2px(mContext,abx);
            mLayoutParams2.topMargin = ScreenUtils.dp2px(mContext,aby);
            mPreviewmRedpin.setLayoutParams(mLayoutParams2);


        } else {                       //宽不大于高

            // 宽不大于高时固定宽度为80, 高度按比例缩放
            int w = 80;
            // Take a 100x200 bitmap: w=80, h=160, and point (50,100) gives x=40, y=80. The shift
            // (160-80)*0.5=40 leaves 40, so abx=32 and aby=24. Integer division drops fractions
            // before the shift.
            int h = height * 80 / width;
            //坐标按缩放比例换算


            int x = w * pointPosition.getCoord_x() / width;
            int y = h * pointPosition.getCoord_y() / height;

            int distanceXoriginalXFromGP = x;
            //减去竖直方向超出80的一半
            double distanceYoriginalYFromGP = y - (h - 80) * 0.5;
            int abx = distanceXoriginalXFromGP - 8;
            int aby = (int) (distanceYoriginalYFromGP - 16);
            mLayoutParams2.leftMargin = ScreenUtils.dp2px(mContext,abx);
            mLayoutParams2.topMargin = ScreenUtils.dp2px(mContext,aby);
            mPreviewmRedpin.setLayoutParams(mLayoutParams2);


        }


    }

    /**
     * Null until setItemClickListener is called.
     */
    private OnItemClickListener listener;

    public interface OnItemClickListener{
        void click(PointPosition position);
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
