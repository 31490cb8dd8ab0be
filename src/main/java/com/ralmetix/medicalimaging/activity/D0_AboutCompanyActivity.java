package com.ralmetix.medicalimaging.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;

public class D0_AboutCompanyActivity extends BaseActivity {

	private TextView tv_version;
	private TextView mTvBack;
	private TextView mTvtitle;
	private TextView btn_shequguize;
	private TextView btn_fuwuxieyi;
	private TextView btn_banquanshengming;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.d0_aboutcompany_activity); //使用布局文件设置界面
		// mProgressDialog is inherited from BaseActivity and is dismissed here if it is showing.
		if (mProgressDialog.isShowing()) {         //如果进度条 正在显示 则取消
			mProgressDialog.dismiss();
		}
		initViews();
	}

	private void initViews() {     //实例化 取得的控件
		tv_version = (TextView) findViewById(R.id.tv_version);
		btn_shequguize = (TextView) findViewById(R.id.btn_shequguize);
		btn_fuwuxieyi = (TextView) findViewById(R.id.btn_fuwuxieyi);
		btn_banquanshengming = (TextView) findViewById(R.id.btn_banquanshengming);
		mTvtitle = (TextView) findViewById(R.id.tv_title);
		mTvBack = (TextView) findViewById(R.id.tv_back);
		mTvtitle.setText(getResources().getString(R.string.about_us));     //从资源文件取出字符串
		btn_shequguize.setOnClickListener(this);
		btn_fuwuxieyi.setOnClickListener(this);
		btn_banquanshengming.setOnClickListener(this);
		// The version name from AppUtils is shown after the prefix "版本".
		tv_version.setText("版本" + AppUtils.getVersionName(this));
		mTvBack.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		// Unlike CommunityCategoryActivity, this handler does not call super.onClick, and ids not
		// listed here are ignored.
		switch (v.getId()) {   //对不同的控件做不同的处理
			case R.id.tv_back:
				finish();
				break;
			case R.id.btn_shequguize:
				JumpUtil.startCommonWebViewNoIntegral(this,"社区规则", ConstantsNew.COMMUNITY_URL);
				break;
			case R.id.btn_fuwuxieyi:
				JumpUtil.startCommonWebViewNoIntegral(this,"服务协议", ConstantsNew.SERVICE_URL);
				break;
			case R.id.btn_banquanshengming:
				JumpUtil.intentToTextActivity(this, "版权声明", getString(R.string.copy_right));
				break;
		}
	}

}
