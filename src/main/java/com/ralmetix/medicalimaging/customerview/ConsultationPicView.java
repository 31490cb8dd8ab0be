/*
 * Draws one tile in a grid of picked consultation media: a local photo thumbnail, a remote video
 * cover, or an add-photo or add-video button. Construction inflates the layout, wires the delete
 * button and works out the tile width. setPicData then stores a PhotoInfo and a listener and fills
 * the tile. Tapping delete removes that PhotoInfo from the static App.mSelectedImgs list and then
 * tells the listener, so the selection itself lives in that list rather than in the view.
 */
package com.ralmetix.medicalimaging.customerview;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.utils.BitmapUtil;
import com.ralmetix.medicalimaging.utils.DataTransfer;
import com.ralmetix.medicalimaging.utils.ScreenUtils;
import com.ralmetix.medicalimaging.widget.imagepicker.PhotoInfo;

public class ConsultationPicView extends RelativeLayout implements View.OnClickListener{
    private ImageView mContentImg;
    private ImageView mDelBtn;
    private ImageView mEditBtn;
    private PhotoInfo mPhotoInfo;
    private onPicDelListener mOnPicDelListener;
    private final Context mContext;
    private ImageView mIvVideoImg;
    private int reqWidth = 0;
    private ProgressBar mPbProgress;

    public ConsultationPicView(Context context) {
        this(context,null);
    }

    public ConsultationPicView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ConsultationPicView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context;
        // Inflating into this must happen before initView, otherwise its findViewById calls would
        // find nothing.
        inflate(mContext, R.layout.ralmetix_consultation_layout,this);
        initView();
        // reqWidth is a quarter of the screen width after 60dp of margins, and it is used as the
        // decode width for bitmaps. For example, a 1080px screen where dp2px gives 180px yields
        // (1080 - 180) / 4 = 225. While it is 0, photo thumbnails are skipped.
        reqWidth = (ScreenUtils.getScreenWidth(App.getContext())-ScreenUtils.dp2px(App.getContext(),60))/4;
    }

    private void initView() {
        mContentImg = (ImageView) findViewById(R.id.img);
        mDelBtn = (ImageView) findViewById(R.id.del_btn);
        // Only the delete button is routed to onClick. The edit and video icons are shown or
        // hidden but get no click handler here.
        mDelBtn.setOnClickListener(this);
        mEditBtn = (ImageView) findViewById(R.id.edit_btn);
        mIvVideoImg = (ImageView) findViewById(R.id.iv_video_img);
        mPbProgress = (ProgressBar) findViewById(R.id.pb_progress);
    }
    /**
     * The listener is stored before applyPicData runs. A null info leaves whatever the tile showed
     * before.
     */
    public void setPicData(PhotoInfo info, onPicDelListener onPicDelListener){
        this.mPhotoInfo = info;
        this.mOnPicDelListener = onPicDelListener;
        applyPicData();
    }

    /**
     * Each call schedules its own hide 2000 ms later on the calling thread's Looper, so it needs a
     * thread that has one. An earlier timer can hide the bar during a later call's window.
     */
    public void showProgress() {
        mPbProgress.setVisibility(VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mPbProgress.setVisibility(GONE);
            }
        },2*1000);
    }

    private void applyPicData() {
        if(mPhotoInfo!=null){
            // Video tiles load the uploaded cover through DataTransfer with a placeholder drawable
            // and keep the edit button hidden.
            if(mPhotoInfo.isVideo()){
                mDelBtn.setVisibility(VISIBLE);
                mEditBtn.setVisibility(GONE);
                mIvVideoImg.setVisibility(VISIBLE);
                DataTransfer.getDataTransferInstance(App.getContext()).requestImage(mContentImg,mPhotoInfo.getUploadCoverUrl(),R.drawable.icon_im_share_link);
            }else{
                mDelBtn.setVisibility(VISIBLE);
                mEditBtn.setVisibility(VISIBLE);
                mIvVideoImg.setVisibility(GONE);
                if(reqWidth!=0){
                    // The photo is decoded from its local path, scaled to reqWidth. When decoding
                    // returns null, the previous bitmap stays in place.
                    Bitmap photoBitmap = BitmapUtil.getThumbnailProportional(mPhotoInfo.getPathAbsolute(), reqWidth);
                    if (photoBitmap != null) {
                        mContentImg.setImageBitmap(photoBitmap);
                    }
                }

            }
        }
    }

    /**
     * Turns the tile into an add button with all three overlays hidden. mPhotoInfo is left as it
     * was.
     */
    public void initAddPicButtonStyle() {
        mDelBtn.setVisibility(GONE);
        mEditBtn.setVisibility(GONE);
        mIvVideoImg.setVisibility(GONE);
        Bitmap bitmap = BitmapUtil.getThumbnailPostFromResource(mContentImg.getResources(), R.drawable.paizhao, reqWidth);
        mContentImg.setImageBitmap(bitmap);
    }
    public void initAddVideoButtonStyle() {
        mDelBtn.setVisibility(GONE);
        mEditBtn.setVisibility(GONE);
        mIvVideoImg.setVisibility(GONE);
        Bitmap bitmap = BitmapUtil.getThumbnailPostFromResource(mContentImg.getResources(), R.drawable.luxiang, reqWidth);
        mContentImg.setImageBitmap(bitmap);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.del_btn:
                // Nothing happens unless the shared list is non-empty and this tile holds a
                // PhotoInfo. The listener fires only after the removal, so it sees the list
                // already updated.
                if(App.mSelectedImgs!=null&&App.mSelectedImgs.size()>0&&mPhotoInfo!=null){
                    App.mSelectedImgs.remove(mPhotoInfo);
                    if(mOnPicDelListener!=null){
                        mOnPicDelListener.onPicDel();
                    }
                }
                break;
        }
    }

    public interface onPicDelListener{
        void onPicDel();
    }
}
