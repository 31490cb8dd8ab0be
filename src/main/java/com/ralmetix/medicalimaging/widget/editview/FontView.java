/*
 * Presents five text-colour swatches from an inflated layout and reports the tapped swatch's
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

public class FontView extends FrameLayout implements View.OnClickListener{
	
	private OnFontClickListener mListener;
	
	private RelativeLayout mWhiteFont;
	private RelativeLayout mBlackFont;
	private RelativeLayout mYellowFont;
	private RelativeLayout mPinkFont;
	private RelativeLayout mBlueFont;

	public FontView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.ralmetix_textpicker_view, this);
		mWhiteFont = (RelativeLayout) findViewById(R.id.rl_white);
		mBlackFont = (RelativeLayout) findViewById(R.id.rl_black);
		mYellowFont = (RelativeLayout) findViewById(R.id.rl_yellow);
		mPinkFont = (RelativeLayout) findViewById(R.id.rl_pink);
		mBlueFont = (RelativeLayout) findViewById(R.id.rl_lightblue);
		
		mWhiteFont.setOnClickListener(this);
		mBlackFont.setOnClickListener(this);
		mYellowFont.setOnClickListener(this);
		mPinkFont.setOnClickListener(this);
		mBlueFont.setOnClickListener(this);
	}
	
	public void setOnFontListener(OnFontClickListener listener){
		this.mListener = listener;
	}

	/**
	 * Maps the white, black, yellow, pink and light-blue rows onto the matching colour resources;
	 * ids from any other view fall through to the default and report nothing.
	 */
	@Override
	public void onClick(View v) {
		if(mListener!=null){
			switch (v.getId()) {
			case R.id.rl_white:
				mListener.onSelectFont(R.color.white);
				break;
			case R.id.rl_black:
				mListener.onSelectFont(R.color.black);
				break;
			case R.id.rl_yellow:
				mListener.onSelectFont(R.color.yellow);
				break;
			case R.id.rl_pink:
				mListener.onSelectFont(R.color.pink);
				break;
			case R.id.rl_lightblue:
				mListener.onSelectFont(R.color.lightblue);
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
	public interface OnFontClickListener{
		void onSelectFont(int resId);
	}

}
