/*
 * One page of an image album. It reads the image URL from the "img_url" argument and loads it with
 * ImageLoader once the activity is created. A touch handler records the down and up points. When
 * the finger moved less than 3dp on both axes, it opens an enlarged-image popup. The popup
 * receives the down point as fractions of the view's width and height, so it knows where the tap
 * landed.
 */
package com.ralmetix.medicalimaging.fragment;

import android.graphics.PointF;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.widget.dialogsview.SeeBiggerImagePopupWindow;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AlbumItemFragement extends Fragment {

	private ImageView mImageView;
	private String mImageUrl;
	
	private PointF mDownPoint;
	private PointF mUpPoint;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment must be created with an arguments bundle, otherwise this throws.
		mImageUrl = getArguments().getString("img_url");
		mDownPoint = new PointF();
		mUpPoint = new PointF();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.album_item_view, container, false);
		mImageView = (ImageView) rootView.findViewById(R.id.imgView);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ImageLoader.getInstance().displayImage(mImageUrl, mImageView ,AppUtils.options);
		mImageView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
					case MotionEvent.ACTION_DOWN:
						mDownPoint.x = event.getX();
						mDownPoint.y = event.getY();
						break;
					case MotionEvent.ACTION_UP:
						mUpPoint.x = event.getX();
						mUpPoint.y = event.getY();
						// a tap without noticeable movement opens the enlarged image
						if (Math.abs(mDownPoint.x - mUpPoint.x) < AppUtils.dip2px(getActivity(), 3.0F) && 
								Math.abs(mDownPoint.y - mUpPoint.y) < AppUtils.dip2px(getActivity(), 3.0F)) {
							showPopupWindow();
						}
						break;
				}
				// Every event is consumed, so the view keeps receiving the rest of the gesture
				// after ACTION_DOWN, including ACTION_UP.
				return true;
			}
		});
	}
	
	private void showPopupWindow() {
		// The down point becomes a fraction of the view size; for example, x=150 on a 300px-wide
		// view gives 0.5.
		SeeBiggerImagePopupWindow mSeeBiggerImagePopupWindow = new SeeBiggerImagePopupWindow(getActivity(), this.mImageView, mImageUrl,
		mDownPoint.x/mImageView.getWidth(), mDownPoint.y/mImageView.getHeight());
		mSeeBiggerImagePopupWindow.loadImage();
		mSeeBiggerImagePopupWindow.show();
	}
}
