/*
 * Works like ActivityWithTitle but has no title layout reference and no hide-title flag. onCreate
 * swaps in the title layout, wires the left views to finish and sets the centre title from the
 * intent extras. BaseSubActivity later fills content_frame with the fragment, and back presses and
 * activity results go to an optional listener and to that fragment.
 */
package com.ralmetix.medicalimaging.activity.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;

public class ActivityWithTitleAdjustResize extends BaseSubActivity implements View.OnClickListener {

	private TextView mTitleView;
	protected  ImageView mLeftView;
	protected  TextView mTitleLeftView;
	protected ImageView mRightView;
	protected TextView mTitleRightView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Replaces the activity_sublayout set by super.onCreate, so the view lookups below run
		// against the title layout.
		setContentView(R.layout.activity_sublayout_title);
		mTitleView = (TextView) findViewById(R.id.tv_title);
		mLeftView = (ImageView) findViewById(R.id.iv_title_left);
		mTitleLeftView = (TextView) findViewById(R.id.tv_title_left);
		mRightView = (ImageView) findViewById(R.id.iv_title_right);
		mTitleRightView = (TextView) findViewById(R.id.tv_title_right);
		mLeftView.setOnClickListener(this);
		mTitleLeftView.setOnClickListener(this);
		mTitleRightView.setOnClickListener(this);
		// 标题
		String title = getIntent().getExtras().getString("key_title");
		// The title is read through getExtras() without a null check, so the launching intent must
		// carry an extras bundle.
		setTitleText(title);
	}

	@Override
	public void onClick(View v) {
		// The left image and the left text both close the screen; clicks on the right text reach
		// the default case and do nothing here.
		switch (v.getId()) {
		case R.id.iv_title_left:
		case R.id.tv_title_left:
			finish();
			break;
		default:
			break;
		}
	}

	public void setTitleRightTextColor(int color){
		mTitleRightView.setTextColor(color);
	}
	
	public void setTitleLeftTextColor(int color){
		mTitleLeftView.setTextColor(color);
	}
	
	public void setTitleTextColor(int color){
		mTitleView.setTextColor(color);
	}
	public ImageView getLeftView(){
		return mLeftView;
	}
	
	public TextView getLeftTextView(){
		return mTitleLeftView;
	}
	
	public TextView getRightTextView(){
		return mTitleRightView;
	}

	public void setTitleText(CharSequence text) {
		if (mTitleView != null){
			mTitleView.setText(text);
		}
	}
	
	public TextView getTitleView()
	{
		return mTitleView;
	}
	public ImageView getRightView(){
		return mRightView;
	}
	
	public void  setmRightViewDrawble(int drawble){
		// The right slot shows either the image or the text: this shows the image and hides the
		// text, and setTitleRightText does the opposite.
		if (mRightView!=null) {
			mRightView.setImageResource(drawble);
			mRightView.setVisibility(View.VISIBLE);
			mTitleRightView.setVisibility(View.GONE);
		}
	}
	
	public void setTitleRightText(CharSequence text) {
		if (mTitleRightView != null){
			mTitleRightView.setText(text);
			mTitleRightView.setVisibility(View.VISIBLE);
			mRightView.setVisibility(View.GONE);
		}
	}
	
	public void setTitleLeftText(CharSequence text) {
		if (mTitleLeftView != null){
			mTitleLeftView.setText(text);
			mLeftView.setVisibility(View.GONE);
			mTitleLeftView.setVisibility(View.VISIBLE);
		}
	}
	public TextView getmTitleRightView() {
		return mTitleRightView;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards every result to the fragment hosted in content_frame after the activity's own
		// handling.
		mFragment.onActivityResult(requestCode, resultCode, data);
	}
	
	public static interface OnBackPressedListener {
		
		/**
		 * called instead of the default back handling when a listener is set
		 */
		public void onBack();
	}
	private OnBackPressedListener backPressedListener;
	/**
	 * delegates to the back pressed listener if one is set
	 */
	@Override
	public void onBackPressed() {
		// When a listener is set it replaces the default back behaviour entirely, so the screen
		// stays open unless onBack closes it.
		if (backPressedListener != null) {
			backPressedListener.onBack();
		} else {
			super.onBackPressed();
		}
	}
	/**
	 * listener view back pressed event.
	 * @param backPressedListener
	 */
	public void setBackPressedListener(OnBackPressedListener backPressedListener) {
		this.backPressedListener = backPressedListener;
	}
}
