/*
 * Presents five coloured arrow swatches from an inflated layout and reports the tapped swatch's
 * colour to one registered listener. Taps arriving while no listener is set are ignored, and
 * setting a new listener replaces the old one.
 */
package com.ralmetix.medicalimaging.widget.editview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.ralmetix.medicalimaging.R;

public class ArrowView extends FrameLayout implements View.OnClickListener{
	
	private OnArrowClickListener mListener;
	
	private RelativeLayout mRedArrow;
	private RelativeLayout mOrangeArrow;
	private RelativeLayout mYellowArrow;
	private RelativeLayout mGreentArrow;
	private RelativeLayout mBlueArrow;

	public ArrowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.ralmetix_arrowpicker_view, this);
		mRedArrow = (RelativeLayout) findViewById(R.id.arrow1);
		mOrangeArrow = (RelativeLayout) findViewById(R.id.arrow2);
		mYellowArrow = (RelativeLayout) findViewById(R.id.arrow3);
		mGreentArrow = (RelativeLayout) findViewById(R.id.arrow4);
		mBlueArrow = (RelativeLayout) findViewById(R.id.arrow5);
		
		mRedArrow.setOnClickListener(this);
		mOrangeArrow.setOnClickListener(this);
		mYellowArrow.setOnClickListener(this);
		mGreentArrow.setOnClickListener(this);
		mBlueArrow.setOnClickListener(this);
	}
	
	public void setOnArrowListener(OnArrowClickListener listener){
		this.mListener = listener;
	}

	/**
	 * Maps arrow1 to arrow5 onto the red, orange, yellow, lightgreen and blue colour resources;
	 * ids from any other view fall through to the default and report nothing.
	 */
	@Override
	public void onClick(View v) {
		if(mListener!=null){
			switch (v.getId()) {
			case R.id.arrow1:
				mListener.onSelectArrow(R.color.red);
				break;
			case R.id.arrow2:
				mListener.onSelectArrow(R.color.orange);
				break;
			case R.id.arrow3:
				mListener.onSelectArrow(R.color.yellow);
				break;
			case R.id.arrow4:
				mListener.onSelectArrow(R.color.lightgreen);
				break;
			case R.id.arrow5:
				mListener.onSelectArrow(R.color.blue);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * The argument is an R.color resource id, not a resolved colour value, so the receiver must
	 * resolve it through resources.
	 */
	public interface OnArrowClickListener{
		void onSelectArrow(int resId);
	}

}
