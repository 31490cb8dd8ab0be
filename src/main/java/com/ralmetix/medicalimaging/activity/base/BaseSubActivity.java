/*
 * Hosts one fragment whose class name comes from the key_fragment_type intent extra and places it
 * in content_frame. onCreate sets a default layout that subclasses may replace in their own
 * onCreate, because the fragment is created only in onPostCreate, after the final layout is set.
 * The intent extras become the fragment's arguments, and finish can play an exit animation taken
 * from key_exit_anim.
 */
package com.ralmetix.medicalimaging.activity.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.BaseFragmentActiviy;
import com.ralmetix.medicalimaging.utils.UMUtil;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;

public class BaseSubActivity extends BaseFragmentActiviy {
	private String className;
	protected Fragment mFragment;
	private FragmentTransaction mTransaction;
	private int iExitAnim;
	private static float SWIPE_MIN_DISTANCE_X;
	protected boolean isExitBySlide;
	private boolean isFromService;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sublayout);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		className = getIntent().getStringExtra("key_fragment_type");
		iExitAnim = getIntent().getIntExtra("key_exit_anim", 0);
		className = getIntent().getStringExtra("key_fragment_type");
		// After recreation the fragment manager has already restored the fragment, so it is looked
		// up instead of creating a second copy.
		mFragment = savedInstanceState != null
				? getSupportFragmentManager().findFragmentById(R.id.content_frame) : null;
		if (mFragment == null) {
			mFragment = getFragment(className);
			// Runs only when no fragment was restored, so after recreation the restored one is kept.
			mTransaction = getSupportFragmentManager().beginTransaction();
			mTransaction.replace(R.id.content_frame, mFragment);
			mTransaction.commit();
		}
		// Example: a density of 2.0 gives 200 pixels; the static field is recomputed on every
		// onPostCreate.
		SWIPE_MIN_DISTANCE_X = getResources().getDisplayMetrics().density * 100;
	}

	@Override
	protected void onStart() {
		super.onStart();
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
	protected void onStop() {
		super.onStop();
	}

	protected Fragment getFragment(String className) {
		Fragment fragment = null;
		// A null or empty class name yields null. Otherwise the whole intent extras bundle becomes
		// the fragment's arguments, so the fragment sees the same keys as the activity.
		if (!TextUtils.isEmpty(className)) {
			Bundle args = getIntent().getExtras();
			fragment = Fragment.instantiate(this, className, args);
		}
		return fragment;
	}

	@Override
	public void finish() {
		if (isFromService) {
			startMainActivity();
		}
		super.finish();
		// key_exit_anim defaults to 0, which plays no custom transition; a positive value is used
		// as the exit animation, with R.anim.non as the enter animation.
		if (iExitAnim > 0) {
			overridePendingTransition(R.anim.non, iExitAnim);
		}
	}

	/*
	 * 返回首页界面
	 */
	private void startMainActivity() {
		startActivity(JumpUtil.getIntentMain(this,0));
	}

	/**
	 * 用来控制 是否可以返回上一级别的Activity
	 * 
	 */
	public interface OnFinishListener {
		/**
		 * Implementations answer whether the screen may close; the listener is kept in
		 * mOnFinishListener for subclasses to consult.
		 */
		public boolean canFinish();
	}

	protected OnFinishListener mOnFinishListener;

	public void setOnFinishListener(OnFinishListener listener) {
		mOnFinishListener = listener;
	}

}
