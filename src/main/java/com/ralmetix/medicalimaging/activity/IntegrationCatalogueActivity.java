/*
 * Shows the copper-coin menu with links to card exchange and the rules page, and keeps the points
 * value stored in UserData current. onCreate registers a local broadcast receiver for
 * Constants.ACTION_REFRESH_INTEGRATION and makes the first initIntegrationNum request. Each later
 * broadcast, such as the one IntegrationExchangeActivity sends after a successful exchange,
 * repeats that request, and onDestroy unregisters the receiver.
 */
package com.ralmetix.medicalimaging.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.Constants;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.UMUtil;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.widget.ToastView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 铜币目录activity
 */
public class IntegrationCatalogueActivity extends BaseActivity {
	private TextView mTitle;
	private View mBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dismissPd();
		setContentView(R.layout.activity_integration_catalogue);
		mTitle=(TextView) findViewById(R.id.tv_title);
		mTitle.setText("铜币");
		mBack = findViewById(R.id.tv_back);
		mBack.setOnClickListener(this);
		findViewById(R.id.layout_integration_exchange).setOnClickListener(this);
		findViewById(R.id.layout_integration_rule).setOnClickListener(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constants.ACTION_REFRESH_INTEGRATION);
		// receiver is a field initializer, so it already exists when onCreate registers it.
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
		initIntegrationNum();
	}
	@Override
	protected void onResume() {
		UMUtil.onPageStart("tool_point_my_view");
		super.onResume();
	}

	@Override
	protected void onPause() {
		UMUtil.onPageEnd("tool_point_my_view");
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate so no refresh reaches a destroyed activity.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.layout_integration_exchange:// 铜币兑换
			startActivity(new Intent(this, IntegrationExchangeActivity.class));
			break;
		case R.id.layout_integration_rule:// 铜币规则
			JumpUtil.startCommonWebViewNoIntegral(this, "", "http://www.imaging-help.example/help/help_show/1050");
			break;
		case R.id.tv_back:// 返回
			finish();
			break;
		default:
			break;
		}
	}

	private void initIntegrationNum() {
		JSONObject jsonObject = new JSONObject();
		try {
			// Only page 1 is requested; the points value is read from its first record.
			jsonObject.put("page", 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		MedicalRequest<BaseParser> mRequest = new MedicalRequest<>(ConstantsNew.BASE_URL + "jfpoints/get_details", HttpParams.getRequestJsonString("jfpoints/get_details", jsonObject), new BaseParser(), new ICallBack() {
			@Override
			public void onRespose(BaseParser baseParser) {
				// The progress dialog is dismissed on every response, success or not.
				dismissPd();

				if (TextUtils.equals(baseParser.getCode(), "0")) {
					final String root = baseParser.getString();
					try {
						// A missing or empty "response" array leaves UserData unchanged, and
						// malformed JSON is only logged.
						JSONArray response = new JSONObject(root).optJSONArray("response");
						if (response != null && response.length() != 0) {
							JSONObject firstResponse = response.optJSONObject(0);
							String resultjfpoints = firstResponse.optString("resultjfpoints");
							// The value is only stored in UserData; nothing on this screen is set
							// from it here.
							UserData.setJfpoints(resultjfpoints);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					ToastView toast = new ToastView("数据异常");
					toast.showCenter();
				}
			}
		});
		HttpUtil.addRequest(mRequest);
	}
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Re-runs the same request, so UserData picks up the new points after an exchange.
			if (TextUtils.equals(Constants.ACTION_REFRESH_INTEGRATION, action)) {
				initIntegrationNum();
			}
		}
	};
}
