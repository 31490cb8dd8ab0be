/*
 * Title-bar fragment host whose closing plays the push_top_out exit animation. Unlike the other
 * title activities, it reads the title with getStringExtra, wires only the left views to finish,
 * and has no back or result forwarding.
 */
package com.ralmetix.medicalimaging.activity.base;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;

public class ActivityWithTitlePopupAnimation extends BaseSubActivity implements View.OnClickListener {

	private TextView mTitleView;
	protected  ImageView mLeftView;
	protected  TextView mTitleLeftView;
	protected ImageView mRightView;
	protected TextView mTitleRightView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sublayout_title);
		mTitleView = (TextView) findViewById(R.id.tv_title);
		mLeftView = (ImageView) findViewById(R.id.iv_title_left);
		mTitleLeftView = (TextView) findViewById(R.id.tv_title_left);
		mRightView = (ImageView) findViewById(R.id.iv_title_right);
		mTitleRightView = (TextView) findViewById(R.id.tv_title_right);
		mLeftView.setOnClickListener(this);
		mTitleLeftView.setOnClickListener(this);
	
		// 标题
		String title = getIntent().getStringExtra("key_title");
		// getStringExtra returns null when the intent has no extras, so a missing title leaves the
		// centre text empty instead of failing.
		setTitleText(title);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left:
		case R.id.tv_title_left:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void finish() {
		super.finish();	
		// Requested after BaseSubActivity.finish, which may already have asked for its own exit
		// animation, so this request comes last; 0 means no animation for the screen underneath.
		overridePendingTransition(0, R.anim.push_top_out);
	}

	public ImageView getLeftView(){
		return mLeftView;
	}
	
	public TextView getLeftTextView(){
		return mTitleLeftView;
	}
	
	public void setTitleText(CharSequence text) {
		if (mTitleView != null){
			mTitleView.setText(text);
		}
	}
	
	public ImageView getRightView(){
		return mRightView;
	}
	
	
	public void setTitleRightText(CharSequence text) {
		// Only hides the right image; the right text keeps whatever visibility the layout gave it.
		if (mTitleRightView != null){
			mTitleRightView.setText(text);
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
}
