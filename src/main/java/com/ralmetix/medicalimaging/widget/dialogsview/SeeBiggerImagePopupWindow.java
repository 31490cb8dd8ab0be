/*
 * Shows a full-screen popup with a swipeable pager of zoomable images loaded from URLs, a
 * one-based "n/total" page indicator and an optional HTML caption that can be collapsed and
 * expanded. Each constructor stores its inputs and then calls initUI, which inflates the layout,
 * builds the popup and wires the pager, adapter and buttons. Callers then call show() and may call
 * setCurrentItem to pick the starting page. Tapping a photo or the close button dismisses the
 * popup.
 */
package com.ralmetix.medicalimaging.widget.dialogsview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.ScreenUtils;
import com.ralmetix.medicalimaging.wdiget.Photoview.PhotoView;
import com.ralmetix.medicalimaging.wdiget.Photoview.PhotoViewAttacher;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class SeeBiggerImagePopupWindow implements View.OnClickListener {
	View view;
	PopupWindow mPopupWindow;
	Context mContext;
	String mImageUrl;
	View mView;
    private ViewPager mViewPager;
    private TextView tvIndicator;
    private ImageAdapter mImageAdapter;
    /**
     * Handed by reference to ImageAdapter, so this list is the pager's data; its size is also the
     * indicator's total.
     */
    private List<String> mStringList=new ArrayList<String>();
    private TextView tvContent;
    private ImageView iv_expand;
    private ImageView iv_col;
    private LinearLayout llContent;
    private String mContent;

	protected DisplayImageOptions options;

	float mXRadio;
	float mYRadio;
	public SeeBiggerImagePopupWindow(Context context, View view, String url,float x,float y) {
		this.mContext = context;
		this.view = view;
		this.mImageUrl = url;
		this.mXRadio=x;
		this.mYRadio=y;
		initUI();
		options = new DisplayImageOptions.Builder()
		.resetViewBeforeLoading(true)
		.cacheOnDisk(true)
		.imageScaleType(ImageScaleType.NONE)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new FadeInBitmapDisplayer(300))
		.build();
	}


	/**
	 * The URLs are copied into mStringList and the caption stored before initUI runs, because
	 * initUI binds the adapter to that list and decides caption visibility from mContent.
	 */
	public SeeBiggerImagePopupWindow(Context context, View view,List<String> listUrl,String content) {
		this.mContent=content;
		this.view = view;
		mContext = context;
		mStringList.addAll(listUrl);
		initUI();
	}

   private void initUI(){
	   mView = LayoutInflater.from(mContext).inflate(R.layout.ralmetix_see_bigimage_popupwindow_view, null);
		// Fills the screen width and the screen height minus the status bar, so the popup sits
		// below the status bar.
		mPopupWindow = new PopupWindow(mView, AppUtils.getWidth(mContext),AppUtils.getHeight(mContext)-ScreenUtils.getStatusHeight(mContext));

		mViewPager=(ViewPager)mView.findViewById(R.id.vp);
        if(mImageAdapter==null){
        	mImageAdapter=new ImageAdapter(mStringList);
        }
        mViewPager.setAdapter(mImageAdapter);
        tvIndicator=(TextView) mView.findViewById(R.id.tv_indicator);
		mViewPager.setOnPageChangeListener(onPageChangeListener());
		iv_expand=(ImageView)mView.findViewById(R.id.iv_expand);
		iv_col=(ImageView)mView.findViewById(R.id.iv_col);
		llContent=(LinearLayout)mView.findViewById(R.id.ll_content);
		tvContent=(TextView)mView.findViewById(R.id.tv_content);
       iv_expand.setOnClickListener(this);
		iv_col.setOnClickListener(this);
		mView.findViewById(R.id.iv_close_img).setOnClickListener(this);
		// A null or empty caption hides the whole caption panel; otherwise the text is rendered as
		// HTML.
		if(TextUtils.isEmpty(mContent)){
			llContent.setVisibility(View.GONE);

		}else{
			tvContent.setText(Html.fromHtml(mContent));
		}
	}

    /**
     * The pager index is zero-based and the indicator one-based: index 0 with 3 URLs shows "1/3".
     * The text is set here as well because ViewPager does not fire onPageSelected when the
     * requested page is already current.
     */
    public  void  setCurrentItem(int currentItem){
    	mViewPager.setCurrentItem(currentItem);
        tvIndicator.setText(String.valueOf(currentItem+1+"/"+mStringList.size()));
    }
	@NonNull
	private ViewPager.OnPageChangeListener onPageChangeListener() {
		return new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageSelected(int position) {
            	 // Keeps the indicator in step with swipes, e.g. position 2 of 5 URLs shows "3/5".
            	 tvIndicator.setText(String.valueOf(position+1+"/"+mStringList.size()));
            }
        };
	}

	public void loadImage(){

	}

	/**
	 * A non-null background together with outside-touchable lets a touch outside the window
	 * dismiss it; focusable lets it take key events such as back.
	 */
	public void show() {
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	}

	public void dismiss() {
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		}
	}

	float downX;
	float downY;


	/**
	 * The collapse button hides the caption panel and reveals the expand button; the expand button
	 * does the reverse; the close button dismisses.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.iv_col:
				llContent.setVisibility(View.GONE);
			    iv_expand.setVisibility(View.VISIBLE);
				break;
			case R.id.iv_expand:
				llContent.setVisibility(View.VISIBLE);
				iv_expand.setVisibility(View.GONE);
				break;
			case R.id.iv_close_img:
				dismiss();
				break;
		}
	}



	/**
	 * ViewPager 适配器
	 */
	private  class ImageAdapter extends PagerAdapter {
		private  List<String> list=new ArrayList<String>();
		public  ImageAdapter(List<String> list){
			this.list=list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page is a new PhotoView filling the container; tapping the photo dismisses the
			// whole popup rather than just the page.
			PhotoView imageView = new PhotoView(container.getContext());
			imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
				@Override
				public void onPhotoTap(View view, float x, float y) {
					dismiss();
				}
			});

			// Loading is asynchronous through the shared ImageLoader, using the options held in
			// AppUtils.
			ImageLoader.getInstance().displayImage(list.get(position), imageView, AppUtils.options);

			container.addView(imageView, 0);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View view = (View) object;
			// Cancels any load still pending for this view before it is removed, so a late result
			// does not target a discarded page.
			ImageLoader.getInstance().cancelDisplayTask((PhotoView) view);
			container.removeView(view);
		}

		@Override
		public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager rebuild every page whenever the adapter's data set is
		// reported changed.
		return POSITION_NONE;
	}

	}

}
