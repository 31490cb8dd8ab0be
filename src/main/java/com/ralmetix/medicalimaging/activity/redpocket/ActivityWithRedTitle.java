/*
 * Base activity that inflates a red title bar layout, binds its left and right icon and text
 * views, sets the title from the launching intent and finishes when the left icon or left text is
 * tapped. The right-side and left-side setters each make one control visible and hide its partner.
 * Activity results pass through the superclass and then on to mFragment.
 */
package com.ralmetix.medicalimaging.activity.redpocket;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseSubActivity;

/**
 * 有标题栏的activity的基类
 */
public class ActivityWithRedTitle extends BaseSubActivity implements View.OnClickListener{
	/**
	 * Protected so subclasses can restyle the bar; bound in onCreate, so they are null before it
	 * runs.
	 */
	protected ImageView mLeftView;
	protected ImageView mRightView;
	protected TextView mTitleLeftView;
	protected TextView mTitleRightView;
	private TextView mTitleView;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sublayout_red_title);
		mTitleView = (TextView) findViewById(R.id.tv_title);
		mLeftView = (ImageView) findViewById(R.id.iv_title_left);
		mTitleLeftView = (TextView) findViewById(R.id.tv_title_left);
		mRightView = (ImageView) findViewById(R.id.iv_title_right);
		mTitleRightView = (TextView) findViewById(R.id.tv_title_right);
		mLeftView.setOnClickListener(this);
		mTitleLeftView.setOnClickListener(this);
		mTitleRightView.setOnClickListener(this);
		
		// The launching intent must carry extras; the title is the "key_title" string in them.
		String title = getIntent().getExtras().getString("key_title");
		setTitleText(title);
		
	}
	
	@Override
	public void onClick(View v) {
		// Both left controls close the activity. A left text set by setTitleLeftText still
		// finishes it.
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

	public ImageView getLeftView(){
		return mLeftView;
	}
	
	public TextView getLeftTextView(){
		return mTitleLeftView;
	}

	public void setTitleText(CharSequence text){
		if(mTitleView != null){
			mTitleView.setText(text);
		}
	}
	
	public ImageView getRightView(){
		return mRightView;
	}
	/**
	 * Shows the icon and hides the right text, so only one right-side control is visible.
	 * setTitleRightText does the reverse.
	 */
	public void setmRightViewDrawble(int drawble){
		if(mRightView != null){
			mRightView.setImageResource(drawble);
			mRightView.setVisibility(View.VISIBLE);
			mTitleRightView.setVisibility(View.GONE);
		}
	}
	
	public void setTitleRightText(CharSequence text){
		if(mTitleRightView != null){
			mTitleRightView.setText(text);
			mTitleRightView.setVisibility(View.VISIBLE);
			mRightView.setVisibility(View.GONE);
		}
	}
	/**
	 * Swaps the back icon for text; the icon is hidden, not removed, so getLeftView still returns
	 * it.
	 */
	public void setTitleLeftText(CharSequence text){
		if(mTitleLeftView != null){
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
		// Runs after the superclass so mFragment also receives every result; mFragment must be set
		// by the time a result arrives.
		mFragment.onActivityResult(requestCode,resultCode,data);
	}
	
	
}
