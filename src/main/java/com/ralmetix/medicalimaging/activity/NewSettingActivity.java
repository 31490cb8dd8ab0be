/*
 * Shows a settings page whose rows open the change-password and change-phone screens, plus a back
 * icon. This activity is the click listener for all three views, and onClick routes by view id.
 * Opening and closing play the same slide animations.
 */
package com.ralmetix.medicalimaging.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.activity.usercenter.ChangerPassworkActivity;
import com.ralmetix.medicalimaging.activity.usercenter.UpdatePhoneNumActivity;

public class NewSettingActivity  extends BaseActivity{

	private TextView mChangePassword;

	private TextView mChangePhone;

	private TextView mTvBiye;

	private TextView mTvPhone;

	private TextView mTvMail;

	public static final int REQUEST_CODE_NORMAL = 100;

	public static final int INFO_TYPE_SEX = 20;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_setting);
		initView();
		// The animation is applied right after the layout is set. finish applies the same pair.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		dismissPd();
	}

	private void initView(){

		// The back icon and both rows share this activity as their listener. Each view id must
		// have a matching case in onClick, or its clicks do nothing.
		findViewById(R.id.iv_finish).setOnClickListener(this);
		LinearLayout ll_change_password = (LinearLayout) findViewById(R.id.ll_change_password);
		ll_change_password.setOnClickListener(this);
		// These text views are looked up but not changed here. Only the enclosing rows react to
		// clicks.
		mChangePassword = (TextView) findViewById(R.id.tv_change_password);

		LinearLayout ll_change_phone = (LinearLayout) findViewById(R.id.ll_change_phone);
		ll_change_phone.setOnClickListener(this);
	 	mChangePhone = (TextView) findViewById(R.id.tv_change_phone);


	}
	@Override
	public void onClick(View v) {
		// Each case starts a screen without waiting for a result. An id that is not listed reaches
		// default and does nothing.
		switch (v.getId()){
			case R.id.iv_finish:
				this.finish();
				break;
			//修改密码
			case R.id.ll_change_password:
				Intent intent = new Intent(this, ChangerPassworkActivity.class);
				startActivity(intent);
				break;
			//修改手机
				case R.id.ll_change_phone:
					Intent intentPhone = new Intent(this, UpdatePhoneNumActivity.class);
					startActivity(intentPhone);
					break;
			default:
				break;
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Uses the same slide pair as onCreate, so closing animates in the same direction as
		// opening.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
	}
}
