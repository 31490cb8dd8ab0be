/*
 * Offers rotate-left, rotate-right and reset controls from an inflated layout and turns each tap
 * into an action code passed to one registered listener. Taps arriving while no listener is set
 * are ignored.
 */
package com.ralmetix.medicalimaging.widget.editview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;

public class RotateView extends FrameLayout implements View.OnClickListener{
	
	/**
	 * Action codes 1, 2 and 3 handed to onRotate; a listener tells the three buttons apart only by
	 * comparing against these constants.
	 */
	public static final int ROTATE_LEFT = 0x01;
	public static final int ROTATE_RIGHT = 0x02;
	public static final int ROTATE_RESET = 0x03;
	
	private OnRotateClickListener mListener;
	
	private ImageView mLeftRotateView;
	private ImageView mRightRotateView;
	private TextView mResetView;

	public RotateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.ralmetix_roration_view, this);
		mLeftRotateView = (ImageView) findViewById(R.id.iv_left_rotation);
		mRightRotateView = (ImageView) findViewById(R.id.iv_right_rotation);
		mResetView = (TextView) findViewById(R.id.tv_recovery);
		
		mLeftRotateView.setOnClickListener(this);
		mRightRotateView.setOnClickListener(this);
		mResetView.setOnClickListener(this);
	}
	
	public void setOnRotateListener(OnRotateClickListener listener){
		this.mListener = listener;
	}

	/**
	 * The left arrow sends ROTATE_LEFT, the right arrow ROTATE_RIGHT and the recovery text
	 * ROTATE_RESET; any other id sends nothing.
	 */
	@Override
	public void onClick(View v) {
		if(mListener!=null){
			switch (v.getId()) {
			case R.id.iv_left_rotation:
				mListener.onRotate(ROTATE_LEFT);
				break;
			case R.id.iv_right_rotation:
				mListener.onRotate(ROTATE_RIGHT);
				break;
			case R.id.tv_recovery:
				mListener.onRotate(ROTATE_RESET);
				break;
			default:
				break;
			}
		}
	}
	
	public interface OnRotateClickListener{
		void onRotate(int action);
	}

}
