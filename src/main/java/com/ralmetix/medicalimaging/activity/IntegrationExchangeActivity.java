/*
 * Lets the user redeem an 18-character copper-coin card code, with a 24-hour lock after five
 * failed checks. The failure count and two timestamps live in SpDefaultUtil, so the limit survives
 * restarts. initSubmitData reads these values at start and enables or disables input. doSubmit
 * validates the code locally and calls requestData, whose callback updates the count and
 * timestamps and disables input on the fifth failure. A success clears all three values and
 * broadcasts ACTION_REFRESH_INTEGRATION so listening screens reload the points.
 */
package com.ralmetix.medicalimaging.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.Constants;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.SpDefaultUtil;
import com.ralmetix.medicalimaging.widget.ToastView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 铜币兑换页面
 */
public class IntegrationExchangeActivity extends BaseActivity {
	/**
	 * Number of failures that triggers the lock; it also sets the remaining-chances figure in the
	 * toast.
	 */
	private static final int MAX_ERROR_COUNT = 5;
	private View mViewBack;
	private TextView mTvTitle;
	private TextView mTvNotice;
	private TextView mTvSubmit;
	private EditText mEditText;
	/**验证过的次数*/
	int inputCount;
	/**
	 * Set in initSubmitData, which onCreate runs before any click can use it.
	 */
	private InputMethodManager imm;
	private String mCardNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dismissPd();
		setContentView(R.layout.activity_integration_exchange);
		initView();
		// Must follow initView, because initSubmitData calls allowToSubmit, which uses mTvSubmit
		// and mEditText.
		initSubmitData();
	}

	private void initView() {
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mTvSubmit = (TextView) findViewById(R.id.tv_right);
		mViewBack = findViewById(R.id.tv_back);
		mTvTitle.setText("铜币兑换");
		mTvSubmit.setText(getString(R.string.report_problem_submit));
		mTvSubmit.setTextColor(getResources().getColor(R.color.color_text_red));
		mTvNotice = (TextView) findViewById(R.id.tv_notice);
		mTvNotice.setText(getString((R.string.integration_exchange_notice)));

		mViewBack.setOnClickListener(this);
		mTvSubmit.setOnClickListener(this);
		mEditText = (EditText) findViewById(R.id.integration_card_number);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_back:
			imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
			finish();
			break;
		case R.id.tv_right:
			doSubmit();
			break;
		default:
			break;
		}

	}
	/**读取验证次数与时间，决定是否允许继续兑换*/
	private void initSubmitData() {
		imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
		inputCount = (int) SpDefaultUtil.get("integration_exchange_count", 0);
		long last_time = (long) SpDefaultUtil.get("integration_exchange_last_time", 0l);
		long nowTime = System.currentTimeMillis();
		long fist_time = (long) SpDefaultUtil.get("integration_exchange_first_error_time", 0l);
		// A lock time of 0, the default and the value written on success, is always more than 24
		// hours past, so input is enabled. After a lock, input stays disabled until 24 whole hours
		// have passed.
		allowToSubmit(isBeyond24Hours(last_time, nowTime));
		//如果上次锁定时间和首次错误时间都在24小时以前，则将验证次数置为0
		if (isBeyond24Hours(last_time, nowTime) && isBeyond24Hours(fist_time, nowTime)) {
				// Runs only when both times are old. For example, two failures 3 hours ago with no
				// lock keep inputCount at 2, so the window counts from the first error.
				inputCount = 0;
				SpDefaultUtil.put("integration_exchange_count", inputCount);
		}
	}
	/**验证可以被继续兑换*/
	private void allowToSubmit(boolean isAllow) {
		if (isAllow) {
			mTvSubmit.setTextColor(getResources().getColor(R.color.color_text_red));
			mTvSubmit.setClickable(true);
			mEditText.setClickable(true);
			mEditText.setFocusable(true);
			// toggleSoftInput flips the keyboard state rather than forcing it open.
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		} else {
			mTvSubmit.setTextColor(getResources().getColor(R.color.color_text_dark_gray));
			mTvSubmit.setClickable(false);
			mEditText.setFocusable(false);
			mEditText.setClickable(false);
			// The disabled branch also clears any typed code and hides the keyboard.
			mEditText.setText("");
			imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
		}
	}
	private boolean isBeyond24Hours(long last_time, long nowTime) {
		boolean b = false;
		long beyond = 0;
		// A last_time later than now, such as after the device clock moves back, counts as within
		// 24 hours.
		if (nowTime >= last_time) {
			// Each time is truncated to seconds and the gap to whole hours: 23 h 59 min gives 23
			// and fails, 24 h 0 min gives 24 and passes.
			beyond = ((nowTime / 1000 - last_time / 1000) / 3600);
			if (beyond >= 24) {
				b = true;
			}
		}
		return b;
	}
	/** 提交卡号 */
	private void doSubmit() {
		imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
		mCardNumber = mEditText.getText().toString();
		// Letters are upper-cased before the checks and before the request.
		mCardNumber = mCardNumber.toUpperCase();
		if (TextUtils.isEmpty(mCardNumber)) {
			new ToastView(App.getContext(), "您输入的内容为空。").show();
		} else if (mCardNumber.length() != 18) {
			new ToastView(App.getContext(), "您输入的卡号有误，请重新输入").show();
		} else if (inputCount >= MAX_ERROR_COUNT) {
			new ToastView(App.getContext(), "由于您连续5次验证错误，24小时内不能再次验证。").show();
			allowToSubmit(false);
		} else {
			requestData(mCardNumber);
		}
	}
	/**
	 * 兑换
	 * @param card_code
	 */
	public void requestData(String card_code) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("code", card_code);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The callback dismisses this dialog before anything else.
		showProgress();
		MedicalRequest<BaseParser> mRequest = new MedicalRequest<>(ConstantsNew.getUrl("jfpoints/exchange_points"), HttpParams.getRequestJsonString("jfpoints/exchange_points", jsonObject), new BaseParser(), new ICallBack() {
			@Override
			public void onRespose(BaseParser baseParser) {
				dismissPd();
				// On success the count and both timestamps return to 0, so the next launch starts
				// unlocked with a fresh window.
				if (TextUtils.equals(baseParser.getCode(), "0")) {// 验证成功
					new ToastView(App.getContext(), baseParser.getTips()).show();
					inputCount = 0;
					SpDefaultUtil.put("integration_exchange_count", 0);
					SpDefaultUtil.put("integration_exchange_last_time", 0l);
					SpDefaultUtil.put("integration_exchange_first_error_time", 0l);
					// Caught by IntegrationCatalogueActivity's receiver, which fetches the points
					// again.
					LocalBroadcastManager.getInstance(IntegrationExchangeActivity.this).sendBroadcast(new Intent(Constants.ACTION_REFRESH_INTEGRATION));
				} else if (TextUtils.equals(baseParser.getCode(), "-1")) {// 验证错误
					// Only code "-1" counts as a wrong card; any other failure code leaves the
					// counter and timestamps untouched.
					inputCount++;
					// The first failure starts the window that initSubmitData later checks before
					// resetting the count.
					if (inputCount == 1) {
						SpDefaultUtil.put("integration_exchange_first_error_time", System.currentTimeMillis());
					}
					SpDefaultUtil.put("integration_exchange_count", inputCount);
					// Example: the third failure shows 5 - 3 = 2 chances left and the fourth shows
					// 1, while the first and second fall through to the server's tips.
					if (inputCount >= 3 && inputCount < MAX_ERROR_COUNT) {
						new ToastView(App.getContext(), "铜币卡验证错误,您今天还有" + (MAX_ERROR_COUNT - inputCount) + "次机会").show();
					} else if (inputCount == MAX_ERROR_COUNT) {
						// initSubmitData compares this lock time on later launches to keep input
						// disabled.
						SpDefaultUtil.put("integration_exchange_last_time", System.currentTimeMillis());
						new ToastView(App.getContext(), "由于您连续5次验证错误，24小时内不能再次验证。").show();
						allowToSubmit(false);
					} else {
						new ToastView(IntegrationExchangeActivity.this, baseParser.getTips()).show();
					}
				}
			}
		});
		HttpUtil.addRequest(mRequest);
	}

}
