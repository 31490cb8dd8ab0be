/*
 * Fills each cell of a grid-style list with the first image of one user comment, drawn as a square
 * a quarter of the available width. The overrides give ListAsGridBaseAdapter the cell layout
 * (getResourceId), a holder holding the cell's image (getViewHolder) and the binding step
 * (setViewData), which casts that same holder back to ThreadHodler.
 */
package com.ralmetix.medicalimaging.adapter.forum;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.usercenter.UserComment;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.DisplayOptionUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class UserInfoAdapter extends ListAsGridBaseAdapter<UserComment> {
    private DisplayImageOptions mImageOption;
    private int mWidth;
    private int mHeight;

    public UserInfoAdapter(Context context, ArrayList<UserComment> mDatas) {
        super(context, mDatas);
        mImageOption = DisplayOptionUtil.getDefaultDisplayOptions(R.drawable.medlight_imgpicker_default_img);
        // Each side is a quarter of the width AppUtils reports, less 22dp converted to pixels. For
        // example, with a width of 1080 and 66 px for 22dp, (1080 - 66) / 4 = 253 by integer
        // division.
        mWidth = (AppUtils.getWidth(mContext) - AppUtils.dip2px(mContext, 22))/4;
        mHeight = mWidth;
    }

    @Override
    protected int getResourceId() {
        return R.layout.medligter_user_thread_item_layout;
    }

    @Override
    protected void setViewData(View convertView, Holder holder, int position) {
        // Only positions inside the data are bound; a cell at or past mDatas.size() keeps whatever
        // it showed before.
        if(position < mDatas.size()){
            UserComment aUserComment = (UserComment) getItem(position);
            ThreadHodler aHodler = (ThreadHodler)holder;
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)aHodler.mThreadImg.getLayoutParams();
            lp.width = mWidth;
            lp.height = mHeight;
            aHodler.mThreadImg.setLayoutParams(lp);
            // Only the first URL from getPost_imgs() is shown, with the default picker image as
            // the options' placeholder.
            ImageLoader.getInstance().displayImage(aUserComment.getPost_imgs().get(0),aHodler.mThreadImg,mImageOption);
        }
    }

    @Override
    protected Holder getViewHolder(View convertView) {
        ThreadHodler aThreadListHodler = new ThreadHodler();
        aThreadListHodler.mThreadImg = (ImageView) convertView.findViewById(R.id.user_thread_item);
        return aThreadListHodler;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }


    public static class ThreadHodler implements Holder{
        public ImageView mThreadImg;


    }
}
