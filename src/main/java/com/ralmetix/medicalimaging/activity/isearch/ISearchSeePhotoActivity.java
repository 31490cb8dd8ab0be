/*
 * Shows one image full screen in a zoomable PhotoView, loaded by URL through Universal Image
 * Loader with a progress bar while loading. Tapping the image closes the screen.
 */
package com.ralmetix.medicalimaging.activity.isearch;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.wdiget.Photoview.PhotoView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 放大图片
 */
public class ISearchSeePhotoActivity extends BaseActivity {

    /**
     * Shown and hidden only by the image loader callbacks below.
     */
    private ProgressBar mPbLoadingBar;

    /**
     * Puts the URL under the same "photo_url" key that initView reads; the key strings must stay
     * in sync.
     */
    public static void launch(Context context, String url){
        Intent intent = new Intent(context, ISearchSeePhotoActivity.class);
        intent.putExtra("photo_url", url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_isearch_see_photo);
        initView();
        //横向进入和离开的动画效果(进入，离开)
        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        dismissPd();
    }

    private void initView(){
        mPbLoadingBar = (ProgressBar)findViewById(R.id.pb_loading_bar);
        String photo_url = getIntent().getStringExtra("photo_url");
        PhotoView pv_photo = (PhotoView)findViewById(R.id.pv_photo);
        // Any tap on the photo closes the screen.
        pv_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ISearchSeePhotoActivity.this.finish();
            }
        });

        // Loads asynchronously with the display options in AppUtils.chatBigImage; the bar shows
        // when loading starts and stays until a terminal callback.
        ImageLoader.getInstance().displayImage(photo_url, pv_photo, AppUtils.chatBigImage, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                mPbLoadingBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // Failure, completion and cancellation each hide the bar, so it never stays
                // visible whatever the outcome.
                mPbLoadingBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                mPbLoadingBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                mPbLoadingBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void finish() {
        // The transition is set after super.finish so closing uses the same slide pair as opening.
        super.finish();
        //横向进入和离开的动画效果(进入，离开)
        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    }
}
