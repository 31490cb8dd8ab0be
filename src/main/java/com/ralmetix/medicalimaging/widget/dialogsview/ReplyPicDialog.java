/*
 * Builds a bottom-anchored, full-width dialog that offers ways to attach content to a reply and
 * forwards each choice to a ReplyDialogListener. The constructor inflates the layout and captures
 * the post's image URLs. show() then opens the dialog and fills a strip of thumbnails loaded
 * through ImageLoader with the shared display options. Tapping any option row dismisses the dialog
 * before its callback runs, while tapping a thumbnail hands the listener that image's disk-cache
 * file path. setPostTypeExtend relies on views in the inflated layout, so it must be called after
 * construction.
 */
package com.ralmetix.medicalimaging.widget.dialogsview;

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

public class ReplyPicDialog implements View.OnClickListener{
	RelativeLayout mCancleView;
	private LinearLayout mTakePhotoView , mAlbumView, mFavView;
	private LinearLayout mHsvLinearLayout;
	private ThreadListResponse mThreadListResponse;
	Context mContext;
	View mView;
	ArrayList<String> imgs = null;
	private Dialog mDialog;
	/**
	 * Shared by every thumbnail: images are cached in memory and on disk and decoded as RGB_565,
	 * and the same placeholder drawable covers loading, failure and an empty URI.
	 */
	protected DisplayImageOptions options;
	{
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.resetViewBeforeLoading(true)
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.showImageOnLoading(R.drawable.medlight_imgpicker_default_img)
		.showImageOnFail(R.drawable.medlight_imgpicker_default_img)
		.showImageForEmptyUri(R.drawable.medlight_imgpicker_default_img)
		.build();
	}
	public enum SelectType{
		TAKE_PHOTO, SELECT_FROM_ALBUM
	}
	public interface TypeSelectedListener{
		void typeSelected(SelectType type);
	}
	TypeSelectedListener mTypeSelectedListener;
	/**
	 * The response must be non-null, because initUI reads its post image list during construction.
	 */
	public ReplyPicDialog(Context context,ThreadListResponse threadListResponse) {
		mContext = context;
		mThreadListResponse = threadListResponse;
		initUI();
	}
	private String mPostTypeExtend;
	/**
	 * Only the value "7" changes visibility: it shows select_yilianti and select_wenjian_2 and
	 * hides select_wenjian and ll_zhanwei. Any other value, null included, leaves the inflated
	 * defaults as they are. select_yilianti and select_wenjian_2 get their click handling only
	 * here, so calling this method is what makes those two rows respond.
	 */
	public void setPostTypeExtend(String mPostTypeExtend) {
		this.mPostTypeExtend = mPostTypeExtend;
		
		LinearLayout select_yilianti = (LinearLayout) mView.findViewById(R.id.select_yilianti);
		select_yilianti.setOnClickListener(this);
		LinearLayout select_wenjian = (LinearLayout) mView.findViewById(R.id.select_wenjian);
		LinearLayout ll_zhanwei = (LinearLayout) mView.findViewById(R.id.ll_zhanwei);
		LinearLayout select_wenjian_2 = (LinearLayout) mView.findViewById(R.id.select_wenjian_2);
		select_wenjian_2.setOnClickListener(this);
		if(TextUtils.equals("7", mPostTypeExtend)){
			select_yilianti.setVisibility(View.VISIBLE);
			select_wenjian.setVisibility(View.GONE);
			select_wenjian_2.setVisibility(View.VISIBLE);
			ll_zhanwei.setVisibility(View.GONE);
		}
	}
	/**
	 * Inflates with no parent and gives the dialog bottom gravity with a match-parent window
	 * width, so it spans the bottom of the screen. The image list is read once here, so show()
	 * uses the list captured at construction.
	 */
	private void initUI(){
		mView = LayoutInflater.from(mContext).inflate(R.layout.replypicpopupwindow, null);
		mDialog = new Dialog(mContext, R.style.dialog);
		mDialog.setContentView(mView);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.getWindow().setGravity(Gravity.BOTTOM);

		WindowManager.LayoutParams attrs = mDialog.getWindow().getAttributes();
		attrs.width = WindowManager.LayoutParams.MATCH_PARENT;
		mDialog.getWindow().setAttributes(attrs);
		mTakePhotoView = (LinearLayout) mView.findViewById(R.id.take_photo);
		mAlbumView = (LinearLayout) mView.findViewById(R.id.select_fromalbum);
		mFavView = (LinearLayout) mView.findViewById(R.id.select_fromFav);
		mCancleView = (RelativeLayout) mView.findViewById(R.id.cancle_lay);
		mHsvLinearLayout = (LinearLayout) mView.findViewById(R.id.ll_hsv);
		mTakePhotoView.setOnClickListener(this);
		mAlbumView.setOnClickListener(this);
		mFavView.setOnClickListener(this);
		mView.findViewById(R.id.select_shoucang).setOnClickListener(this);
		mView.findViewById(R.id.select_shujia).setOnClickListener(this);
		mView.findViewById(R.id.select_wenjian).setOnClickListener(this);
		mView.findViewById(R.id.select_isearch).setOnClickListener(this);
		mCancleView.setOnClickListener(this);
		imgs  = mThreadListResponse.getPost_imgs();
	}
	/**
	 * Null or empty input leaves the strip untouched. Otherwise the strip is cleared first, so
	 * repeated show() calls rebuild it rather than append to it. Then one thumbnail per URL is
	 * added in list order; for example, three URLs give children at indexes 0, 1 and 2.
	 */
	private void setImageData(List<String> imgs){
		if(imgs != null && imgs.size() != 0){
			mHsvLinearLayout.removeAllViews();
			for (int i = 0; i< imgs.size(); i++) {
				mHsvLinearLayout.addView(createImageView(imgs.get(i)),i);
			}
		}
	}
	/**
	 * Each thumbnail is 135dp tall with wrapped width and 5dp padding on every side, all converted
	 * to pixels by DensityUtil. It scales its image down to fit inside those bounds.
	 */
	private ImageView createImageView(final String url){
		final int padding = DensityUtil.dip2px(mContext,5);
		final ImageView imageView = new ImageView(mContext);
		ViewGroup.LayoutParams lpImgContent = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(mContext,135));
		imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		imageView.setPadding(padding, padding, padding, padding);
		imageView.setLayoutParams(lpImgContent);
		ImageLoader.getInstance().displayImage(url, imageView, options,
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String url,View arg1) {

					}
					@Override
					public void onLoadingFailed(String url,View arg1, FailReason arg2) {
					}
					@Override
					public void onLoadingComplete(String url,View view, Bitmap bitmap) {
						bitmap.setDensity(600);
						imageView.setImageBitmap(bitmap);
					}
					@Override
					public void onLoadingCancelled(String url,View arg1) {
					}
				});
		// The tap resolves the URL to its file in ImageLoader's disk cache and passes that
		// absolute path to decorateimage. An empty path shows a short toast instead.
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				File file = ImageLoader.getInstance().getDiskCache().get(url);
				String path = file.getAbsolutePath();
				if(TextUtils.isEmpty(path)){
					Toast.makeText(mContext, "正在加载图片，请稍等...", Toast.LENGTH_SHORT).show();
				}else{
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
	 * The dialog is shown before the strip is filled. With no image URLs the strip is hidden
	 * instead.
	 */
	public void show() {
		if(mDialog != null){
			mDialog.show();
			if(imgs != null && imgs.size() > 0){
				mHsvLinearLayout.setVisibility(View.VISIBLE);
				setImageData(imgs);
			}else{
				mHsvLinearLayout.setVisibility(View.GONE);
			}
		}
	}
	public void dismiss(){
		if(mDialog != null){
			mDialog.dismiss();
		}
	}
	@Override
	public void onClick(View view) {
		dismiss();
		switch (view.getId()) {
		case R.id.cancle_lay:
			dismiss();
			break;
		case R.id.take_photo:
			if(mReplyDialogListener != null){
				mReplyDialogListener.takeReplyPhoto();
			}
			break;
		case R.id.select_fromalbum:
			if(mReplyDialogListener != null){
				mReplyDialogListener.selectReplyPhoto();
			}
			break;
		case R.id.select_yilianti:
			if(mReplyDialogListener != null){
				mReplyDialogListener.selectYiLianTi();
			}
			break;
		case R.id.select_fromFav:
			if(mReplyDialogListener != null){
				mReplyDialogListener.selectFromNeiRong();
			}
			break;
		case R.id.select_shoucang:
			if(mReplyDialogListener != null){
				mReplyDialogListener.selectFromFav();
			}
			break;
		case R.id.select_shujia:
			if(mReplyDialogListener != null){
				mReplyDialogListener.selectFromBookShelf();
			}
			break;
		case R.id.select_wenjian:
		case R.id.select_wenjian_2:
			if(mReplyDialogListener != null){
				mReplyDialogListener.selectFromFile();
			}
			break;
			
		case R.id.select_isearch:
			if(mReplyDialogListener != null){
				mReplyDialogListener.selectFromISearch();
			}
			break;
		}
	}
	public ReplyDialogListener mReplyDialogListener;
	public void setReplyDialogListener(ReplyDialogListener mReplyDialogListener) {
		this.mReplyDialogListener = mReplyDialogListener;
	}
	/**
	 * There is one callback per option row, plus decorateimage, which receives the disk-cache path
	 * of a tapped thumbnail.
	 */
	public static  interface ReplyDialogListener{
		void decorateimage(String tempPath);
		void takeReplyPhoto();
		void selectReplyPhoto();
		void selectYiLianTi();
		void selectFromNeiRong();
		void selectFromFav();
		void selectFromBookShelf();
		void selectFromFile();
		void selectFromISearch();
	}
}
