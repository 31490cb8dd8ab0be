/*
 * Base screen that shows a blocking progress dialog as soon as it is created, dismisses it in
 * onStop, and reports resume and pause to UMUtil. It also offers an empty-state panel: subclasses
 * call initEmptyView after setting a layout that contains empty_view, tv_tips and tv_empty_action.
 * showEmptyView and hideEmptyView then swap that panel with the given content view, and a tap on
 * the action text calls clickToReload.
 */
package com.ralmetix.medicalimaging.activity.base;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.BaseFragmentActiviy;
import com.ralmetix.medicalimaging.utils.UMUtil;
import com.ralmetix.medicalimaging.widget.CustomProgressDialog;

public class BaseActivity extends BaseFragmentActiviy implements View.OnClickListener {
	protected CustomProgressDialog mProgressDialog;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The dialog appears on every creation, so subclasses call dismissPd once their data is
		// ready; otherwise it stays up until onStop.
		showProgress(R.string.hold_on, true);
	}

	@Override
	protected void onStart() {
		super.onStart();
		
	}

	@Override
	protected void onStop() {
		super.onStop();
		dismissPd();
	}

	@Override
	protected void onResume() {
		super.onResume();
		UMUtil.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		UMUtil.onPause(this);
	}

	@Override
	public void onClick(View v) {

	}

	private View contentView;
	protected LinearLayout empty_view;
	protected TextView tv_tips, tv_empty_action;
	/**
	 * 
	 * 这个方法的作用是初始化

	 * @param contentView
	 */
	protected void initEmptyView(View contentView) {
		// The views are looked up in the activity's content view, so this must run after
		// setContentView. tv_empty_action is used without a null check, so the layout must contain
		// it.
		this.contentView = contentView;
		tv_tips = (TextView) findViewById(R.id.tv_tips);
		tv_empty_action = (TextView) findViewById(R.id.tv_empty_action);
		empty_view = (LinearLayout) findViewById(R.id.empty_view);

		tv_empty_action.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clickToReload();
			}
		});

	}
	
	protected void clickToReload(){	}

	/**
	 * 
	 * 展示空布局

	 */
	protected void showEmptyView() {
		showEmptyView(false);
	}
	
	/**
	 * 展示空布局

	 * @param isNeedShowActionView 是否展示点击按钮
	 */
	protected void showEmptyView(boolean isNeedShowActionView) {
		// If either view is null, only the other one is switched; the action text is made visible
		// here but is never hidden again by these methods.
		if(isNeedShowActionView)showActionView();
		if (empty_view != null)
			empty_view.setVisibility(View.VISIBLE);
		if(contentView != null){
			contentView.setVisibility(View.GONE);
		}
	}
	/**
	 * 显示“点击重试”Action
	 */
	protected void showActionView(){
		tv_empty_action.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 这个方法的作用是 隐藏空布局

	 */
	protected void hideEmptyView() {
		if (empty_view != null)
			empty_view.setVisibility(View.GONE);
		if(contentView != null){
			contentView.setVisibility(View.VISIBLE);
		}
	}
	
	//更改ACTION 文字

	protected void setActionText(int resId){
		// Requires initEmptyView to have run first, since tv_empty_action is used directly; the
		// same holds for tv_tips in setTipsText.
		tv_empty_action.setText(resId);
	}
	
	//更改ACTION 文字

	protected void setActionText(String string){
		tv_empty_action.setText(string);
	}
	
	//更改提示内容

	protected void setTipsText(int resId){
		tv_tips.setText(resId);
	}
	
	//更改提示内容

	protected void setTipsText(String string){
		tv_tips.setText(string);
	}

	protected void didGetMessage(String msg) {
	}

	protected void didGetMessage(Message message) {
	}

	public void showProgress() {
		showProgress(R.string.hold_on, true);
	}

	public void showProgress(int resID, boolean canBack) {
		try{
			// Cancelling the old dialog first keeps at most one dialog tracked in mProgressDialog.
			// No new dialog is created once the activity is finishing, and any exception while
			// showing is dropped.
			if (mProgressDialog != null) {
				mProgressDialog.cancel();
			}
			if (!isFinishing()) {
				
				mProgressDialog = new CustomProgressDialog(this, getResources().getString(resID));
				mProgressDialog.setCancelable(false);
				mProgressDialog.show();
			}
		} catch (Exception e) {
		}
	}

	public void dismissPd() {
		// Does nothing when no dialog exists or it is already hidden, so it may be called more
		// than once.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}

	}

}
