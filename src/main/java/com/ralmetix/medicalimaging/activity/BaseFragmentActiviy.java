package com.ralmetix.medicalimaging.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.ralmetix.medicalimaging.newversion.util.ImmersionUtil;

/**
 * Root of the app's screens (activity.base.BaseActivity, BaseSubActivity, LiveActivity): a
 * FragmentActivity without a title bar.
 */
public class BaseFragmentActiviy extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		if (isInitImmersionBar()) {
			ImmersionUtil.initImmersionBar(this);
		}
	}

	/** Screens answer false to keep the default status bar instead of the immersive one. */
	protected boolean isInitImmersionBar() {
		return true;
	}
}
