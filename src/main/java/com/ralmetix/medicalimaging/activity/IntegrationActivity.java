/*
 * Shows the user's balance, either points or 轻银币 when the launching intent's "qingyinbi" extra
 * equals "qingyinbi", above two switchable record lists for income and expense. initView reads
 * that mode and wires the click handlers. It then adds or re-shows the two list fragments in one
 * container and finally calls requestData, whose callback writes the balance into mJifenText. The
 * mode flag is set once in initView and is read later by the balance callback and by the help link
 * in onClick. The two tab-style methods each leave one fragment shown and the other hidden.
 */
package com.ralmetix.medicalimaging.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.bean.UserPointAndBalanceBean;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.fragment.community.IntegrationFragment;
import com.ralmetix.medicalimaging.fragment.community.IntegrationFragmentChild;
import com.ralmetix.medicalimaging.parse.ParseUserPointsAndBalance;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.utils.UMUtil;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class IntegrationActivity extends BaseActivity {
	private TextView tv_back_title;
	// 切换钱币记录
	private FragmentManager mSupportFragmentManager;
	private IntegrationFragment mIntegrationFragment;
	private IntegrationFragmentChild mIntegrationFragmentChild;
	/**
	 * Balance label; only the requestData callback writes to it.
	 */
	public TextView mJifenText;
	// 收入
	private TextView mTvMoneyIn;
	// 支出
	private TextView mTvMoneyOut;
	private View mViewMoneyIn;
	private View mViewMoneyOut;
	/**
	 * Stays false unless initView finds the qingyinbi extra; it picks both the balance field shown
	 * and the help page opened.
	 */
	private boolean mIsQingYinBi=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.integration_activity);
		dismissPd();
		initView();
	}
	@Override
	protected void onResume() {
		// Start and end use the same page name so the analytics calls pair up across resume and
		// pause.
		UMUtil.onPageStart("tool_point_obtain_view");
		super.onResume();
	}

	@Override
	protected void onPause() {
		UMUtil.onPageEnd("tool_point_obtain_view");
		super.onPause();
	}

	private void initView() {
		String qingyinbi = getIntent().getStringExtra("qingyinbi");
		TextView tv_title_integration = (TextView) findViewById(R.id.tv_title_integration);
		TextView view = (TextView) findViewById(R.id.iv_desc);
		// TextUtils.equals returns false for a missing extra, so a null value just keeps the
		// default title and mode.
		if (TextUtils.equals("qingyinbi", qingyinbi)) {//请求轻银币，界面文字展示为轻银币
			mIsQingYinBi=true;
			tv_title_integration.setText("轻银币");
		} 
		
		tv_back_title = (TextView) findViewById(R.id.tv_back_title);
		
		
		mJifenText = (TextView) findViewById(R.id.tv_jifen);
		tv_back_title.setOnClickListener(this);
		// 青币收入支出
		findViewById(R.id.ll_money_in).setOnClickListener(this);
		mTvMoneyIn = (TextView) findViewById(R.id.tv_money_in);
		mViewMoneyIn = findViewById(R.id.view_money_in);
		findViewById(R.id.ll_money_out).setOnClickListener(this);
		mTvMoneyOut = (TextView) findViewById(R.id.tv_money_out);
		mViewMoneyOut = findViewById(R.id.view_money_out);
		
		findViewById(R.id.iv_desc).setOnClickListener(this);
		// 青币商城，兑换礼品跳转
		findViewById(R.id.tv_qy_store).setOnClickListener(this);
		findViewById(R.id.tv_jifen_store).setOnClickListener(this);
		mSupportFragmentManager = getSupportFragmentManager();
		
		Bundle bundle=new Bundle();
		// The same raw extra, possibly null, goes into the arguments of both fragments.
		bundle.putSerializable("qingyinbi", qingyinbi);
		// After the activity is recreated, the fragment manager may already hold the tagged
		// fragments, so they are looked up before any new ones are made.
		mIntegrationFragment = (IntegrationFragment) mSupportFragmentManager.findFragmentByTag("integration_in");
		mIntegrationFragmentChild = (IntegrationFragmentChild) mSupportFragmentManager.findFragmentByTag("integration_out");
		// If either tag is missing, a new pair is created and added in one transaction, income
		// shown and expense hidden, to match the initial tab.
		if (mIntegrationFragment == null || mIntegrationFragmentChild == null) {
		mIntegrationFragment = new IntegrationFragment();
		mIntegrationFragment.setArguments( bundle);
		mIntegrationFragmentChild = new IntegrationFragmentChild();
		mIntegrationFragmentChild.setArguments( bundle);
		mSupportFragmentManager.beginTransaction().add(R.id.fl_content_list, mIntegrationFragment, "integration_in").add(R.id.fl_content_list, mIntegrationFragmentChild, "integration_out").show(mIntegrationFragment).hide(mIntegrationFragmentChild).commit();
		} else {
			// A restored pair is reset to show the income list.
			mSupportFragmentManager.beginTransaction().show(mIntegrationFragment).hide(mIntegrationFragmentChild).commit();
		}
		// Called last because the callback writes into mJifenText, which must already be found.
		requestData();
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.tv_back_title:
			finish();
			break;
		case R.id.tv_qy_store:
			JumpUtil.intentBookMarketTabFragment(this);
			break;
		case R.id.tv_jifen_store:
			//青币兑换礼品
			Intent intent = new Intent(IntegrationActivity.this, GiftMallActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
			break;
		case R.id.ll_money_in:
			// 青币收入
			initButtonWithMoneyInStyle();
			break;
		case R.id.ll_money_out:
			// 青币支出
			initButtonWithMoneyOutStyle();
			break;
		case R.id.iv_desc:
			// 帮助协议
			if (mIsQingYinBi) { //请求轻银币规则的h5界面
				JumpUtil.startCommonWebViewNoIntegral(this, "", "http://www.imaging-help.example/help/help_show/1051");
			} else {
				JumpUtil.startCommonWebViewNoIntegral(this, "", "http://www.imaging-help.example/help/help_show/1050");
			}
			break;
		default:
			break;
		}
	}
	
	
	private void requestData() {
		JSONObject param = new JSONObject();
		try {
			param.put("uid", UserData.getUid());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		SimpleRequest mRequest = new SimpleRequest<>("user/get_jfpoints_balance", param, new ParseUserPointsAndBalance(), new ICallBack() {
			@Override
			public void onRespose(BaseParser baseParser) {
				// Only code "0" with a non-null bean updates the label; any other response leaves
				// the previous text.
				if (TextUtils.equals(baseParser.getCode(), "0")) {// 成功
					ParseUserPointsAndBalance object = (ParseUserPointsAndBalance) baseParser;
					UserPointAndBalanceBean balanceBean = object.getUserPointAndBalanceBean();
					if (balanceBean != null) {
						// The same response carries both balances; the mode chooses
						// getLight_silver_coins or getJfpoints.
						if (mIsQingYinBi) {
							mJifenText.setText(balanceBean.getLight_silver_coins());
						} else {
							mJifenText.setText(balanceBean.getJfpoints());
						}
					}
					
				} 
			}
		});
		HttpUtil.addRequest(mRequest);
	}
	
	/**
	 * 
	 * 青币收入
	 */
	private void initButtonWithMoneyInStyle() {
		// The selected tab gets the dark colour, size 16 and a visible underline; the other gets
		// grey, size 15 and an INVISIBLE underline, which still keeps its layout space.
		mTvMoneyIn.setTextColor(getResources().getColor(R.color.color_4a4a4a));
		mTvMoneyIn.setTextSize(16);
		mViewMoneyIn.setVisibility(View.VISIBLE);
		mTvMoneyOut.setTextColor(getResources().getColor(R.color.color_837a79));
		mTvMoneyOut.setTextSize(15);
		mViewMoneyOut.setVisibility(View.INVISIBLE);
		// The fragment swap happens in the same call, so tab style and visible list change
		// together.
		mSupportFragmentManager.beginTransaction().show(mIntegrationFragment).hide(mIntegrationFragmentChild).commit();
	}
	
	/**
	 * 
	 * 青币支出
	 */
	private void initButtonWithMoneyOutStyle() {
		// Same as initButtonWithMoneyInStyle with the roles of the two tabs and fragments swapped.
		mTvMoneyOut.setTextColor(getResources().getColor(R.color.color_4a4a4a));
		mTvMoneyOut.setTextSize(16);
		mViewMoneyOut.setVisibility(View.VISIBLE);
		mTvMoneyIn.setTextColor(getResources().getColor(R.color.color_837a79));
		mTvMoneyIn.setTextSize(15);
		mViewMoneyIn.setVisibility(View.INVISIBLE);
		mSupportFragmentManager.beginTransaction().show(mIntegrationFragmentChild).hide(mIntegrationFragment).commit();
	}
}
