/*
 * Shows a user's posts as thumbnail cells in a list. Each cell shows the post's first image, a
 * marker when the post has more than one image, and a marker when the post's have_answer flag is
 * "1". The base adapter inflates the row layout from getResourceId, builds the holder through
 * getViewHolder and then calls setViewData for each position. The cell size is worked out once in
 * the constructor and applied to every bound row.
 */
package com.ralmetix.medicalimaging.adapter.usercenter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.adapter.forum.MedicalBaseAdapter;
import com.ralmetix.medicalimaging.model.UserPostModel;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class UserThreadAdapter extends MedicalBaseAdapter<UserPostModel> {


    private int mWidth;
    private int mHeight;


    public UserThreadAdapter(Context mContext, List<? extends UserPostModel> mDatas) {
        // The unchecked cast lets callers pass a list of any UserPostModel subtype. The cast list
        // is then shared with the caller, not copied.
        super(mContext, (List<UserPostModel>) mDatas);
        //设置Item图片的宽高
        mWidth = (AppUtils.getWidth(mContext) - AppUtils.dip2px(mContext, 20)) / 4; //宽
        mHeight = mWidth;
    }

    /**
     * Only swaps the list reference and does not refresh the view, so the caller decides when to
     * redraw.
     */
    public void setList(List<? extends UserPostModel> mDatas){
        this.mDatas = (List<UserPostModel>) mDatas;
    }

    @Override
    protected int getResourceId() {
        return R.layout.medligter_user_thread_item_layout;
    }

    @Override
    protected void setViewData(View view, Holder mHolder, int pos) {
        UserPostModel aUserComment = mDatas.get(pos);
        ThreadHodler aHodler = (ThreadHodler) mHolder;

        // The size is set again on every bind because rows are recycled, and the layout params
        // must be RelativeLayout ones or the cast fails.
        RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams)aHodler.mThreadImg.getLayoutParams();
        lp.width=mWidth;
        lp.height=mHeight;
        aHodler.mThreadImg.setLayoutParams(lp);

        if (aUserComment.getPost_imgs().size() > 0) {
            ImageLoader.getInstance().displayImage(aUserComment.getPost_imgs().get(0), aHodler.mThreadImg, AppUtils.options);
        } else {
            // Cancelling first stops a still-pending load for the row's previous post from
            // replacing the placeholder on this recycled view.
            ImageLoader.getInstance().cancelDisplayTask(aHodler.mThreadImg);
            aHodler.mThreadImg.setImageResource(R.drawable.medlight_imgpicker_default_img);
        }

        // The same image list decides the marker, so it shows only when at least two images exist.
        if (aUserComment.getPost_imgs().size() > 1) {
            aHodler.mMoreImage.setVisibility(View.VISIBLE);
        } else {
            aHodler.mMoreImage.setVisibility(View.GONE);
        }

        if ("1".equals(aUserComment.getHave_answer())) {
            aHodler.mAnswerImage.setVisibility(View.VISIBLE);
        } else {
            aHodler.mAnswerImage.setVisibility(View.GONE);
        }

    }

    @Override
    protected Holder getViewHolder(View view) {
        ThreadHodler aThreadListHodler = new ThreadHodler();
        aThreadListHodler.mThreadImg = (ImageView) view.findViewById(R.id.user_thread_item);
        aThreadListHodler.mMoreImage = (ImageView) view.findViewById(R.id.iv_more);
        aThreadListHodler.mAnswerImage = (ImageView) view.findViewById(R.id.iv_answer);
        return aThreadListHodler;
    }

    public static class ThreadHodler implements Holder{

        public ImageView mThreadImg;
        public ImageView mMoreImage;
        public ImageView mAnswerImage;

    }
}
