/*
 * Shows one image full screen in a popup and, once the image has loaded, zooms it about a point
 * given as fractions of the image view's width and height. The constructor inflates the layout,
 * sizes the window to the screen and builds the loader options. The caller then calls loadImage to
 * fetch the image into the PhotoView and show to put the window on screen, anchored to the view
 * passed in. Tapping the photo closes the window.
 */
package com.ralmetix.medicalimaging.wdiget.dialogsview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.wdiget.Photoview.PhotoView;
import com.ralmetix.medicalimaging.wdiget.Photoview.PhotoViewAttacher;
import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class SeeBiggerImagePopupWindow {
	Context mContext;
	protected DisplayImageOptions options;
	String mImageUrl;
	PopupWindow mPopupWindow;
	PhotoView mPhotoView;
	View mView;
	/**
	 * Fractions of the loaded view's width and height that pick the zoom point. For example, 0.25
	 * on a 1000-pixel-wide view at x 0 gives a point at 250.
	 */
	float mXRadio;
	float mYRadio;
	View view;

	public SeeBiggerImagePopupWindow(Context context,View v,String imageUrl,float xRadio,float yRadio) {
		this.mContext = context;
		this.view = v;
		this.mImageUrl = imageUrl;
		this.mXRadio = xRadio;
		this.mYRadio = yRadio;
		initUI();
		// The loader does no scaling and decodes in RGB_565, which uses two bytes per pixel.
		// loadImage reads these options, so it must run after the constructor.
		options = new DisplayImageOptions.Builder().resetViewBeforeLoading(true)
				.cacheOnDisk(true).imageScaleType(ImageScaleType.NONE)
				.bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(300)) // 图片加载好后渐入的动画时间
				.build();
	}
	
	private void initUI(){
		mView = LayoutInflater.from(mContext).inflate(R.layout.ralmetix_see_bigimage_popupwindow_view, null);
		mPopupWindow = new PopupWindow(mView, 
				AppUtils.getWidth(mContext), AppUtils.getHeight(mContext));
		
		mPhotoView = (PhotoView) mView.findViewById(R.id.image);
		mPhotoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
			
			@Override
			public void onPhotoTap(View view, float x, float y) {
				dismiss();
			}
		});
	}

	float downX,downY;
	public void loadImage(){
		
		ImageLoader.getInstance().displayImage(mImageUrl,mPhotoView, options,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String arg0, View arg1) {
					}

					@SuppressWarnings("deprecation")
					@Override
					public void onLoadingFailed(String arg0, View arg1,FailReason arg2) {

					}

					@SuppressWarnings("deprecation")
					@Override
					public void onLoadingComplete(String imageUri,final View view,Bitmap loadedImage) {
						view.setVisibility(View.VISIBLE);
						
						// Waits 500 ms, longer than the 300 ms fade-in, before reading the view's
						// size and position, which only mean something once it is laid out.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								downX = view.getWidth()* mXRadio+ ViewHelper.getX(view);
								downY = view.getHeight()* mYRadio+ ViewHelper.getY(view);
								mPhotoView.setScaleAtPoint(downX, downY);
							}
						}, 500);
					}

					@Override
					public void onLoadingCancelled(String arg0, View arg1) {

					}
				});
	}
	
	public void show(){
		// A background, even an empty drawable, together with the two flags below lets a touch
		// outside or the back key close the window.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	}
	
	public void dismiss(){
		if(mPopupWindow!=null){
			mPopupWindow.dismiss();
		}
	}
}
