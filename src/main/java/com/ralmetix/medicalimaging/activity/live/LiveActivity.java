/*
 * Hosts one fragment, named by an intent extra, in a screen-kept-on container and closes itself on
 * a rightward horizontal fling. On creation it checks login and watches the system auto-rotate
 * setting, so orientation follows the sensor only while auto-rotate is on. onPostCreate builds the
 * fragment with the intent's extras as arguments. Every touch passes through a gesture detector
 * before normal dispatch, and both a qualifying fling and a back press consult an optional
 * listener that can veto closing.
 */
package com.ralmetix.medicalimaging.activity.live;

import android.content.pm.ActivityInfo;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.BaseFragmentActiviy;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.utils.UMUtil;
import com.ralmetix.medicalimaging.utils.UserUtil;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;

public class LiveActivity extends BaseFragmentActiviy {

	//返回调用
	private BackPressListener mBackPressListener;

	private FragmentTransaction mTransaction;
	private String className;
	protected Fragment mFragment;
	protected OnFinishListener mOnFinishListener;

	/**
	 * Minimum rightward fling distance in pixels, set in onPostCreate as 100 dp times density
	 * (density 2 gives 200 px); being static, each new instance overwrites it.
	 */
	private static float SWIPE_MIN_DISTANCE_X;
	private GestureDetector mFinishDetector;

	private int iExitAnim;
	private boolean isFromService;
	// 获取系统sensor开关状态
	private ContentObserver rotationObserver = new ContentObserver(new Handler()) {
		@Override
		public void onChange(boolean selfChange) {
			// A missing setting reads as 0, so the orientation falls back to USER.
			if (Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// finish() does not return here, so the layout and observer setup below still run and
		// onDestroy's unregister always has a matching registration.
		if (!UserUtil.checkLogin(this)) {
			finish();
		}

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);

		setContentView(R.layout.activity_sublayout);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getContentResolver().registerContentObserver(
				Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION),
				false, rotationObserver);
		L.e("getContentResolver().registerContentObserver(Settings.System.getUriFor");

	}
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		className = getIntent().getStringExtra("key_fragment_type");

		iExitAnim = getIntent().getIntExtra("key_exit_anim", 0);

		className = getIntent().getStringExtra("key_fragment_type");

		isFromService = TextUtils.equals(getIntent().getStringExtra("fromType"),"push");

		// The whole intent extras bundle, including key_fragment_type, becomes the fragment's
		// arguments.
		mFragment = getFragment(className);
		mTransaction = getSupportFragmentManager().beginTransaction();
		mTransaction.replace(R.id.content_frame, mFragment);
		mTransaction.commit();

	    SWIPE_MIN_DISTANCE_X = 100 * getResources().getDisplayMetrics().density;
		mFinishDetector = new GestureDetector(this, mFinishListener);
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

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// The detector's result is ignored, so child views still receive every event through
		// normal dispatch.
		mFinishDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	protected Fragment getFragment(String className) {
		if (TextUtils.isEmpty(className))
		{
			return null;
		}
		else
		{
			Bundle args = getIntent().getExtras();
			return Fragment.instantiate(this, className, args);
		}
	}

	private GestureDetector.SimpleOnGestureListener mFinishListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			if (null == e1 || null == e2)
				return super.onFling(e1, e2, velocityX, velocityY);

			float distX = e2.getX() - e1.getX();
			float distY = e2.getY() - e1.getY();
			// 横向滑动距离大于竖向滑动距离
			if (Math.abs(distX) > Math.abs(distY) * 1.732f) {
				// 向右滑动，结束Activity
				if (distX > SWIPE_MIN_DISTANCE_X) {
					onExitBySlide();
				}
			}
			return super.onFling(e1, e2, velocityX, velocityY);
		}
	};

	protected void onExitBySlide() {
		// With no listener set, nothing can veto the slide-to-close.
		if (null == mOnFinishListener || mOnFinishListener.canFinish()) {
			finish();
		}
	}

	@Override
	public void finish() {
		// When the screen was opened from a push, the main screen is started before this one
		// closes.
		if(isFromService)
		{	startMainActivity();
		}
		super.finish();

		// The exit animation applies only when the extra is positive; the default 0 keeps the
		// system transition. It is set after super.finish(), which the transition override must
		// follow.
		if (iExitAnim > 0) {
			overridePendingTransition(R.anim.non, iExitAnim);
		}
	}

	private void startMainActivity() {
		startActivity(JumpUtil.getIntentMain(this, 1));
	}


	public void setOnFinishListener(OnFinishListener l) {
		mOnFinishListener = l;
	}

	public void setBackListener(BackPressListener listener)
	{
		mBackPressListener = listener;
	}

	@Override
	public void onBackPressed() {
		// As with swiping, a missing listener lets back proceed normally.
		if(null == mBackPressListener || mBackPressListener.canBack()){
			super.onBackPressed();
		}
	}

	public interface OnFinishListener {
		public boolean canFinish();
	}

	public interface BackPressListener{
		public boolean canBack();
	}

	@Override
	protected void onDestroy() {
		// Matches the registration in onCreate so the observer stops receiving setting changes.
		getContentResolver().unregisterContentObserver(rotationObserver);
		super.onDestroy();
	}
}
