/*
 * Presents a bottom Dialog for attaching a picture to a reply: take a photo, pick from the album,
 * pick from favourites, or cancel. Each choice is forwarded to a ReplyDialogListener. The dialog
 * also shows the thread's post images in a horizontal strip. Tapping one looks up its file in the
 * ImageLoader disk cache and hands the local path to decorateimage. The dialog and views are built
 * once in the constructor, and the image strip is rebuilt on every show.
 */
package com.ralmetix.medicalimaging.wdiget.dialogsview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.forum.ThreadListResponse;
import com.ralmetix.medicalimaging.utils.DensityUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ReplyPicDialog implements View.OnClickListener {
    private Dialog mDialog;

    /**
     * 拍照或从相册选取
     */
    public enum SelectType
    {
        TAKE_PHOTO,SELECT_FROM_ALBUM
    }

    View mView;

    RelativeLayout mTakePhotoView;
    RelativeLayout mAlbumView;
    RelativeLayout mFavView;
    RelativeLayout mCancleView;
    private LinearLayout mHsvLinearLayout;

    TypeSelectedListener mTypeSelectedListener;
    public ReplyDialogListener mReplyDialogListener;

    Context mContext;
    /**
     * The post image URLs, read once in initUI. When the list is null or empty, show leaves the
     * strip as it is.
     */
    ArrayList<String> imgs = null;
    private ThreadListResponse mThreadListResponse;
    /**
     * RGB_565 uses two bytes per pixel and drops alpha. The placeholder appears while loading, on
     * failure and for an empty URL.
     */
    protected DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true).resetViewBeforeLoading(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .showImageOnLoading(R.drawable.medlight_imgpicker_default_img)
            .showImageOnFail(R.drawable.medlight_imgpicker_default_img)
            .showImageForEmptyUri(R.drawable.medlight_imgpicker_default_img).build();

    public interface TypeSelectedListener {
        public void typeSelected(SelectType type);

    }
    public interface ReplyDialogListener {
        public void takeReplyPhoto();

        public void selectReplyPhoto();

        public void selectFromFav();
        public void decorateimage(String path);

    }
    /**
     * threadListResponse must not be null, since initUI reads its post images immediately.
     */
    public ReplyPicDialog(Context context, ThreadListResponse threadListResponse){
        mContext = context;
        mThreadListResponse = threadListResponse;
        initUI();

    }

    private void initUI() {

        mView = LayoutInflater.from(mContext)
                .inflate(
                        R.layout.replypicpopupwindow, null);
        mDialog = new Dialog(mContext, R.style.dialog);
        mDialog.setContentView(mView);
        mDialog.setCanceledOnTouchOutside(true);
        // Bottom gravity plus a FILL_PARENT width makes the dialog span the screen width at the
        // bottom. The attributes are read, changed and written back because the width only applies
        // through setAttributes.
        mDialog.getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
        params.width = android.view.WindowManager.LayoutParams.FILL_PARENT;
        mDialog.getWindow().setAttributes(params);

        mTakePhotoView = (RelativeLayout)mView.findViewById(R.id.take_photo);
        mAlbumView = (RelativeLayout)mView.findViewById(R.id.select_fromalbum);
        mFavView = (RelativeLayout)mView.findViewById(R.id.select_fromFav);
        mCancleView = (RelativeLayout)mView.findViewById(R.id.cancle_lay);
        mHsvLinearLayout = (LinearLayout)mView.findViewById(R.id.ll_hsv);

        mTakePhotoView.setOnClickListener(this);
        mAlbumView.setOnClickListener(this);
        mFavView.setOnClickListener(this);
        mCancleView.setOnClickListener(this);
        imgs = mThreadListResponse.getPost_imgs();

    }
    private void setImageData(List<String> imgs) {
        // A null or empty list returns before removeAllViews, so any thumbnails already in the
        // strip stay.
        if (null == imgs || imgs.size() == 0) {
            return;
        }
        // Clearing first keeps repeated show calls from stacking duplicate thumbnails.
        mHsvLinearLayout.removeAllViews();
        // Each URL becomes one ImageView at the same index, which keeps the list order.
        for (int i = 0; i < imgs.size(); i++) {
            mHsvLinearLayout.addView(createImageView(imgs.get(i)), i);
        }
    }
    private ImageView createImageView(final String url) {
        // Padding of 5dp on each side and a fixed 135dp height; the width wraps the scaled image.
        int padding = DensityUtil.dip2px(mContext, 5);
        final ImageView imageView = new ImageView(mContext);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                DensityUtil.dip2px(mContext, 135));
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageView.setPadding(padding, padding, padding, padding);
        imageView.setLayoutParams(layoutParams);
        ImageLoader.getInstance().displayImage(url, imageView, options,
                new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String arg0, View arg1) {

                    }

                    @Override
                    public void onLoadingFailed(String arg0, View arg1,
                                                FailReason arg2) {

                    }

                    @Override
                    public void onLoadingComplete(String arg0, View arg1,
                                                  Bitmap bitmap) {
                        // Density 600 makes the bitmap draw smaller than its pixel size. For
                        // example, on a 480dpi screen a 600px-wide bitmap is scaled by 480/600 and
                        // shows 480px wide.
                        bitmap.setDensity(600);
                        imageView.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onLoadingCancelled(String arg0, View arg1) {

                    }
                });
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Only a file already written to the disk cache can be decorated. The lookup uses
                // the same URL that was passed to displayImage.
                File cacher = ImageLoader.getInstance().getDiskCache().get(url);
                // not yet in the disk cache while the image is still loading
                String path = cacher == null ? null : cacher.getAbsolutePath();
                if (TextUtils.isEmpty(path)){
                    // A duration of 0 is Toast.LENGTH_SHORT.
                    Toast.makeText(mContext, "正在加载图片，请稍等...", 0).show();
                }else{
                    // There is no null check here, so a ReplyDialogListener must be set before a
                    // thumbnail is tapped.
                    mReplyDialogListener.decorateimage(path);
                }
            }
        });
        return imageView;
    }
    public void setmTypeSelectedListener(TypeSelectedListener mTypeSelectedListener) {
        this.mTypeSelectedListener = mTypeSelectedListener;
    }

    /**
     * The dialog opens before the strip is filled, and the thumbnails load asynchronously through
     * ImageLoader.
     */
    public void show() {
        if(mDialog!=null){
            mDialog.show();
            if (imgs!=null&&imgs.size()>0){
                setImageData(imgs);
            }
        }

    }

    public void dismiss() {
        if(mDialog!=null){
            mDialog.dismiss();
        }
    }
    @Override
    public void onClick(View view) {
        // Every click closes the dialog first. The cancel case then has nothing more to do, and
        // the other cases run their callback after the dialog is gone.
        dismiss();
        switch (view.getId()) {

            case R.id.cancle_lay:
                dismiss();
                break;

            case R.id.take_photo:
                if(mReplyDialogListener!=null){
                    mReplyDialogListener.takeReplyPhoto();
                }
                break;
            case R.id.select_fromalbum:
                if(mReplyDialogListener!=null){
                    mReplyDialogListener.selectReplyPhoto();
                }
                break;
            case R.id.select_fromFav:
                if(mReplyDialogListener!=null){
                    mReplyDialogListener.selectFromFav();
                }
                break;

        }
    }
    public void setReplyDialogListener(ReplyDialogListener aReplyDialogListener) {
        this.mReplyDialogListener = aReplyDialogListener;
    }
}
