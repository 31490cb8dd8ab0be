/*
 * Hosts a fragment screen under a title bar with a centre title and left and right slots, each
 * holding either an image or a text. onCreate replaces the layout set by BaseSubActivity with the
 * title layout, wires the left views to close the screen, and reads the title and an optional
 * hide-title flag from the intent. BaseSubActivity then places the fragment into content_frame in
 * onPostCreate, which runs later. The setters keep each side's image and text mutually exclusive,
 * and back presses and activity results go to an optional listener and to the hosted fragment.
 */
package com.ralmetix.medicalimaging.activity.base;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;

/**
 * 
 * 这个Activity 会带有一个标题 左右的bar
 * 
 * 
 */
public class ActivityWithTitle extends BaseSubActivity implements
		View.OnClickListener {

	private TextView mTitleView;
	protected ImageView mLeftView;
	protected TextView mTitleLeftView;
	protected ImageView mRightView;
	protected TextView mTitleRightView;

	private RelativeLayout mTitleLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called after super.onCreate so this layout replaces activity_sublayout before the views
		// below are looked up.
		setContentView(R.layout.activity_sublayout_title);
		mTitleLayout = (RelativeLayout) findViewById(R.id.rl_title);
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
		setTitleText(title);
		// Both extras are read through getExtras() without a null check, so the launching intent
		// must carry an extras bundle. The bar is hidden only when the noTitle extra is exactly
		// the string noTitle, and TextUtils.equals treats a missing extra as no match.
		String noTitle = getIntent().getExtras().getString("noTitle");
		if (TextUtils.equals("noTitle", noTitle)) {
			findViewById(R.id.ll_title_root).setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onClick(View v) {
		// Only the left image and the left text close the screen. The right text is routed here
		// too but falls to default, so a subclass must override onClick to react to it.
		switch (v.getId()) {
		case R.id.iv_title_left:
		case R.id.tv_title_left:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 
	 * 设置 右侧TextView 的文字颜色
	 * 
	 * @param color
	 */
	public void setTitleRightTextColor(int color) {
		mTitleRightView.setTextColor(color);
	}

	/*
	 * 设置左侧TextView 的文字颜色
	 */
	public void setTitleLeftTextColor(int color) {
		mTitleLeftView.setTextColor(color);
	}

	/*
	 * 设置标题的TextView 的字体的颜色
	 */
	public void setTitleTextColor(int color) {
		mTitleView.setTextColor(color);
	}

	/*
	 * 左侧的view 有两个， 一个选文字，一个选图片， 那么这个方法是返回我们的左侧图片的View 控件
	 */
	public ImageView getLeftView() {
		return mLeftView;
	}

	/**
	 * 
	 * 获取左侧的TextView
	 * 
	 * @return
	 */
	public TextView getLeftTextView() {
		return mTitleLeftView;
	}

	/**
	 * 
	 * 获取右侧的TextView
	 * 
	 * @return
	 */
	public TextView getRightTextView() {
		return mTitleRightView;
	}

	public RelativeLayout getmTitleLayout() {
		return mTitleLayout;
	}

	/**
	 * 
	 * 这个方法是设置中间的标题的文字
	 * 
	 * @param text
	 */
	public void setTitleText(CharSequence text) {
		if (mTitleView != null) {
			mTitleView.setText(text);
		}
	}
	
	
	/**
	 * 获取中间标题的View
	 * @return
	 */
	public TextView getTitleView() {
		return mTitleView;
	}

	/**
	 * 
	 * 获取右侧imageView
	 * 
	 * @return
	 */
	public ImageView getRightView() {
		return mRightView;
	}

	/**
	 * 
	 * 这个方法是设置右侧的imageView的 图片
	 * 
	 * @param drawble
	 */
	public void setmRightViewDrawble(int drawble) {
		// Showing the image hides the right text, so the right slot shows whichever was set last;
		// setTitleRightText does the reverse.
		if (mRightView != null) {
			mRightView.setImageResource(drawble);
			mRightView.setVisibility(View.VISIBLE);
			mTitleRightView.setVisibility(View.GONE);
		}
	}

	/**
	 * 
	 * 设置右侧的view（图片）的点击事件
	 * 
	 * @param listener
	 */
	public void setRightImageClickListener(View.OnClickListener listener) {
		if (mRightView != null) {
			mRightView.setOnClickListener(listener);
		}
	}

	/**
	 * 
	 * 这个方法是设置右侧的textView
	 * 
	 * @param text
	 */
	public void setTitleRightText(CharSequence text) {
		if (mTitleRightView != null) {
			mTitleRightView.setText(text);
			mTitleRightView.setVisibility(View.VISIBLE);
			mRightView.setVisibility(View.GONE);
		}
	}

	/**
	 * 
	 * 这个方法是设置左侧的textview的文字
	 * 
	 * @param text
	 */
	public void setTitleLeftText(CharSequence text) {
		// Switches the left slot from the image to text; the text still finishes the screen
		// through onClick.
		if (mTitleLeftView != null) {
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
		// Passes results on to the fragment that BaseSubActivity placed in content_frame, after
		// the activity's own handling.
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
		// A set listener fully replaces the default back handling, so the screen stays open unless
		// onBack closes it; passing null to setBackPressedListener restores the default.
		if (backPressedListener != null) {
			backPressedListener.onBack();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * listener view back pressed event.
	 * 
	 * @param backPressedListener
	 */
	public void setBackPressedListener(
			OnBackPressedListener backPressedListener) {
		this.backPressedListener = backPressedListener;
	}
}
