/*
 * A screen for the user's earnings: a cash balance, points and a coin count, all loaded from the
 * server. Every time the screen resumes, requestData posts the user's uid and writes the three
 * values into their labels, so returning from a child screen refreshes them. The rows on the
 * screen only navigate, to the points/coin detail screen, the wallet record, the gift mall or the
 * book market. Opening and finishing both use the same slide animation pair.
 */
package com.ralmetix.medicalimaging.activity.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.GiftMallActivity;
import com.ralmetix.medicalimaging.activity.IntegrationActivity;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.bean.IntegrationBean;
import com.ralmetix.medicalimaging.bean.UserPointAndBalanceBean;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.parse.ParseUserPointsAndBalance;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收益或银币
 * 
 */
public class ShouYiActivity extends BaseActivity {

	private TextView mTvRmb;
	private TextView mTvJifen;
	private TextView mTvQyb;
	private ImageView mMoneyRedPoint;
	private ImageView mJifenRedPoint;
	public List<IntegrationBean> mIntegrationList = new ArrayList<>();

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_shouyi);
		initView();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		dismissPd();
	}

	@Override
	protected void onResume() {
		// The request runs on every resume, not only on creation, so balances changed on another
		// screen appear when the user comes back.
		requestData();
		
		super.onResume();
	}
	
	private void requestData() {
		JSONObject param = new JSONObject();
		try {
			param.put("uid", UserData.getUid());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The labels are only touched when the reply code is "0" and the parsed bean is non-null.
		// On any other reply the labels keep whatever they showed before.
		SimpleRequest mRequest = new SimpleRequest<BaseParser>("user/get_jfpoints_balance", param,
				new ParseUserPointsAndBalance(), new ICallBack() {

					@Override
					public void onRespose(BaseParser bp) {
						String code = bp.getCode();
						if (TextUtils.equals(code, "0")) {
							UserPointAndBalanceBean userPointAndBalanceBean = ((ParseUserPointsAndBalance) bp)
									.getUserPointAndBalanceBean();
							if (userPointAndBalanceBean != null) {
								// The balance gets a yuan sign prefix, while points and coins are
								// shown as the server sent them.
								mTvRmb.setText("￥" + userPointAndBalanceBean.getBalance());
								mTvJifen.setText(userPointAndBalanceBean.getJfpoints());
								mTvQyb.setText(userPointAndBalanceBean.getLight_silver_coins());
							}
						}
					}

				});

		HttpUtil.addRequest(mRequest);
	}
	
	private void initView() {
		findViewById(R.id.iv_finish).setOnClickListener(this);
		findViewById(R.id.shouyi_jifen).setOnClickListener(this);
		findViewById(R.id.shouyi_lingqian).setOnClickListener(this);
		findViewById(R.id.shouyi_jilu).setOnClickListener(this);
		findViewById(R.id.ll_lipin).setOnClickListener(this);
		findViewById(R.id.ll_shucheng).setOnClickListener(this);
		mTvJifen = ((TextView) findViewById(R.id.tv_jifen));
		mTvRmb = (TextView) findViewById(R.id.tv_rmb);
		mTvQyb = (TextView) findViewById(R.id.tv_qyb);
		mMoneyRedPoint = (ImageView) findViewById(R.id.money_red_point);
		mJifenRedPoint = (ImageView) findViewById(R.id.jifen_red_point);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_finish:
			finish();
			break;
		case R.id.shouyi_lingqian:
			// Opens the same screen as the points row; the only difference is the "qingyinbi"
			// extra added here.
			Intent integration = new Intent(this, IntegrationActivity.class);
			integration.putExtra("qingyinbi", "qingyinbi");
			startActivity(integration);
			break;
		case R.id.shouyi_jifen:
			Intent integrationIntent = new Intent(this, IntegrationActivity.class);
			startActivity(integrationIntent);
			break;
		case R.id.shouyi_jilu:
			JumpUtil.intentUserWalletFragment(this);
			break;
		case R.id.ll_lipin:
			//礼品商城
			Intent intent = new Intent(this, GiftMallActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_shucheng:
			JumpUtil.intentBookMarketTabFragment(this);
			break;
		default:
			break;
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Runs after super.finish() so that the closing transition replaces the system default, in
		// the same way as the one applied in onCreate.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
	}
}
