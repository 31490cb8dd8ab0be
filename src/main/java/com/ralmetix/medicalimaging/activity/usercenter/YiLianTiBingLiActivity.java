/*
 * Static screen titled "医联体" built from the activity_yilianti_bingli layout. initUI registers the
 * activity as click listener on the back view and seven row views, and onClick acts on the back
 * view by finishing.
 */
package com.ralmetix.medicalimaging.activity.usercenter;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;

public class YiLianTiBingLiActivity extends BaseActivity {

	private TextView mTitle;

	@Override
	protected void onCreate(Bundle arg0) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(arg0);
		setContentView(R.layout.activity_yilianti_bingli);
		// Closes the inherited progress dialog if it is showing, as this screen loads nothing.
		if (mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		initUI();
	}

	private void initUI(){
		findViewById(R.id.ll_back).setOnClickListener(this);
		// Each row routes its clicks to this activity's onClick.
		findViewById(R.id.rl_jihuizhen).setOnClickListener(this);
		findViewById(R.id.rl_putonghuizhen).setOnClickListener(this);
		findViewById(R.id.rl_zhuanzhen).setOnClickListener(this);
		findViewById(R.id.rl_mdt).setOnClickListener(this);
		findViewById(R.id.rl_shoucangn).setOnClickListener(this);
		findViewById(R.id.rl_jihuizhen_shijian).setOnClickListener(this);
		findViewById(R.id.rl_putonghuizhen_shijian).setOnClickListener(this);


		mTitle = ((TextView) findViewById(R.id.tvTitleName));
		mTitle.setText("医联体");
	}

	@Override
	public void onClick(View v) {
		// The switch has a case only for the back id.
		switch (v.getId()){
			case R.id.ll_back:
				finish();
				break;
		}

	}
}
