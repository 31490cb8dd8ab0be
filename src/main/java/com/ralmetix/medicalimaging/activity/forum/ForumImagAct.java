/*
 * Shows one image from the "imageUrl" extra full screen in a zoomable PhotoView, loaded by the
 * universal image loader with AppUtils.options. Whether the load completes, fails or is cancelled,
 * dismissPd is called. A tap on the photo or on either back control in the title bar finishes the
 * screen.
 */
package com.ralmetix.medicalimaging.activity.forum;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.wdiget.Photoview.PhotoView;
import com.ralmetix.medicalimaging.wdiget.Photoview.PhotoViewAttacher;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * @className:    ForumImagAct
 * @packageName:    com.ralmetix.medicalimaging.activity.forum
 * @description:  帖子详情查看大图界面   
 */
public class ForumImagAct extends BaseActivity {

	private TextView mBackTextView;
    private TextView mBackArrow ;
    private TextView mTitleTextView;
    private ImageView iv_lesion_classify_back;//回退
    String imageUrl ;
    PhotoView mPhotoView ;
    @Override
    protected void onCreate(Bundle arg0) {
        // A window feature must be requested before content is added, so this comes before
        // setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(arg0);
        setContentView(R.layout.ralmetix_forum_imgdetail_layout);
        // initUI must run before initData, because initData loads the image into mPhotoView.
        initUI();
        initData();
        initTitle();
    }

    private void initUI() {
        mPhotoView = (PhotoView) findViewById(R.id.image);
        
        // Any single tap on the photo closes the viewer.
        mPhotoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
			
			@Override
			public void onPhotoTap(View arg0, float arg1, float arg2) {
				finish();
			}
		});
    }
    private void initTitle() {
        mTitleTextView = (TextView)findViewById(R.id.tvTitleName);
        mBackArrow = (TextView) findViewById(R.id.tvTitleArrowBtnLeft);
        iv_lesion_classify_back = (ImageView) findViewById(R.id.iv_lesion_classify_back);
        mBackTextView =(TextView) findViewById(R.id.tvTitleBtnLeftButton);
        mTitleTextView.setVisibility(View.VISIBLE);
        mTitleTextView.setText("查看图片");
        mBackArrow.setVisibility(View.VISIBLE);
        iv_lesion_classify_back.setVisibility(View.VISIBLE);
        mBackTextView.setVisibility(View.VISIBLE);
        mBackTextView.setOnClickListener(this);
        mBackArrow.setOnClickListener(this);
    }
    private void initData() {
    	imageUrl = getIntent().getStringExtra("imageUrl");
    	
    	// Each of the three overridden callbacks calls its super method first and then dismissPd,
    	// so every way a load can end dismisses it.
    	ImageLoader.getInstance().displayImage(imageUrl, mPhotoView,AppUtils.options,new SimpleImageLoadingListener() {
    	    @Override
    	    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
    	    	super.onLoadingComplete(imageUri, view, loadedImage);
                ForumImagAct.this.dismissPd();
    	    }
    	    @Override
    	    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
    	    	super.onLoadingFailed(imageUri, view, failReason);
                ForumImagAct.this.dismissPd();
    	    }
    	    @Override
    	    public void onLoadingCancelled(String imageUri, View view) {
    	    	super.onLoadingCancelled(imageUri, view);
                ForumImagAct.this.dismissPd();
    	    }
		});
    }
    /**
     * The arrow and the text back button share one finish path.
     */
    @Override
    public void onClick(View v) {
    	super.onClick(v);
        switch (v.getId()) {
            case R.id.tvTitleArrowBtnLeft: // 返回
            case R.id.tvTitleBtnLeftButton:
                finish();
                break;
        }
    }

}
