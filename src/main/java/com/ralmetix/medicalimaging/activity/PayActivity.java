/*
 * Shows the expert-consultation fee for one post and waits for payment. onCreate loads the order
 * details and schedules the first status poll 3 s later. Each poll response schedules the next
 * one. A paid_success of 1 cancels pending polls and posts a close message 1 s later, which
 * returns RESULT_OK. onStop stops polling and onRestart restarts it immediately. The Alipay button
 * pays with the order's pay string. The back key and the cancel text both ask for confirmation
 * before leaving.
 */
package com.ralmetix.medicalimaging.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.bean.PayExpertBean;
import com.ralmetix.medicalimaging.inter.OnPaySuccCallBack;
import com.ralmetix.medicalimaging.parse.PayParser;
import com.ralmetix.medicalimaging.pay.AlipayTools;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.AndroidUtils;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.widget.MyDialog;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PayActivity extends BaseActivity implements View.OnClickListener, OnPaySuccCallBack {

	private ImageView mBackView;
	private TextView mTitlteView;
	private TextView mCancelView;
	private TextView mExpertNameView;
	private TextView mExpertThreadView;
	private TextView mExpertHospitalView;
	private ImageView mExpertIconView;
	private ImageView mCodeView;
	private TextView mExpertInfoView;
	private TextView mPriceView;
	private View mAliPay;
	
	/**
	 * Read from the "post_id" extra. It is the only parameter for both the details request and the
	 * status request.
	 */
	private String postId;
	/**
	 * Only status polls carry this tag, so onStop cancels pending polls but not an in-flight
	 * details request.
	 */
	private String REQUEST_TAG = "pay_status";
	/**
	 * Stays null until the details request succeeds. Until then the Alipay click does nothing.
	 */
	private PayExpertBean bean;
	private MyDialog mDialog;
	
	// what 0: poll payment status, what 1: payment done, close the page
	private Handler handler = new Handler(Looper.getMainLooper()){

		@Override
		public void handleMessage(Message msg) {
			
			if(msg.what == 0){
				requestPayStatus();
			}else if(msg.what == 1){
				setResult(RESULT_OK);
				finish();
			}
			
			super.handleMessage(msg);
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		postId = getIntent().getStringExtra("post_id");
		initView();
		requestData();
		// First poll after 3000 ms. Later polls are chained from each response.
		handler.sendEmptyMessageDelayed(0, 3000);
	}
	
	private void initView(){
		mTitlteView = (TextView) findViewById(R.id.tv_title);
		mCancelView = (TextView) findViewById(R.id.tv_title_right);
		mBackView = (ImageView) findViewById(R.id.iv_title_left);
		mExpertNameView = (TextView) findViewById(R.id.title_name);
		mExpertHospitalView = (TextView) findViewById(R.id.hospital_name);
		mExpertThreadView = (TextView) findViewById(R.id.sub_title_name);
		mExpertIconView = (ImageView) findViewById(R.id.iv_icon);
		mCodeView = (ImageView) findViewById(R.id.iv_code);
		mExpertInfoView = (TextView) findViewById(R.id.tv_intro);
		mPriceView = (TextView) findViewById(R.id.tv_price);
		mAliPay = findViewById(R.id.view_alipay);
		
		mAliPay.setOnClickListener(this);
		
		mCancelView.setVisibility(View.VISIBLE);
		mCancelView.setOnClickListener(this);
		mBackView.setOnClickListener(this);
		mCancelView.setText("放弃支付");
		mTitlteView.setText("支付费用");
	}

	private void requestData(){
		showProgress();
		MedicalRequest<PayParser> request = new MedicalRequest<PayParser>(ConstantsNew.BASE_URL+"dingdan/getZJTDInfo", HttpParams.orderPay(postId), new PayParser(), new ICallBack() {
			
			@Override
			public void onRespose(BaseParser response) {
				dismissPd();
				// Code "0" means success. Any other code shows the server's tips, and the page
				// keeps its empty fields.
				if("0".equals(response.getCode())){
					bean = ((PayParser)response).getmExpertBean();
					mExpertNameView.setText(bean.getTruename());
					ImageLoader.getInstance().displayImage(bean.getHead_ico(), mExpertIconView,AppUtils.avatorCircleOptions);
					mExpertThreadView.setText(bean.getInvite_thread() + " "+ bean.getPost_title());
					mExpertHospitalView.setText(bean.getPractice_hospital());
					mExpertInfoView.setText(bean.getExpert_info());
					// Shows the fee prefixed with the yuan sign. For example, a fee of 50 displays
					// "￥50".
					mPriceView.setText("￥" + bean.getFee_zjpost());
					ImageLoader.getInstance().displayImage(bean.getQr_image(), mCodeView);
				}else {
					ToastView view = new ToastView(response.getTips());
					view.show();
				}
				
			}
		});
		
		HttpUtil.addRequest(request);
		
	}
	
	private void requestPayStatus(){
		MedicalRequest<?> request = new MedicalRequest<>(ConstantsNew.BASE_URL+"dingdan/getZJTDPaiedStatus", HttpParams.orderPay(postId), new BaseParser(), new ICallBack() {
			
			@Override
			public void onRespose(BaseParser response) {
				// The next poll is scheduled before the result is checked, so polling continues
				// through errors and unpaid replies. For a paid reply at time t, the poll queued
				// for t+3000 is removed and the close message fires at t+1000.
				handler.sendEmptyMessageDelayed(0, 3000);
				if("0".equals(response.getCode())){
					// optInt returns 0 when the key is absent, so a missing field counts as
					// unpaid.
					int paied = response.getJsonObject().optInt("paid_success");
					if(paied == 1){
						AndroidUtils.toastSuccess(getApplicationContext(), "支付成功，请到个人中心查看");
						handler.removeMessages(0);
						handler.sendEmptyMessageDelayed(1, 1000);
					}
					
				}else {
					ToastView view = new ToastView(response.getTips());
					view.show();
				}
				
			}
		});
		request.setTag(REQUEST_TAG);
		HttpUtil.addRequest(request);
		
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Cancels in-flight polls and, together with removeMessages, stops the chain while the
		// page is hidden.
		HttpUtil.cancelRequestByTag(REQUEST_TAG);
		// Stops polling. Polling is started in onCreate, in onRestart and by poll responses.
		handler.removeMessages(0);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Clears any queued poll before polling at once, so only one poll chain runs after
		// returning.
		handler.removeMessages(0);
		handler.sendEmptyMessage(0);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// The title's back icon closes at once, unlike the back key and the cancel text, which ask
		// first.
		case R.id.iv_title_left:
			finish();
			break;
		case R.id.view_alipay:
			if(bean != null){
				L.e("订单信息  " + bean.getPayStr());
				new AlipayTools(PayActivity.this, this).pay(bean.getPayStr());
			}
			break;
		case R.id.tv_title_right:
			showCancelDialog();
			break;
		default:
			break;
		}
	}
	
	private void showCancelDialog(){
		// The dialog is built once and reused. Its listeners are attached only at creation.
		if(mDialog == null){
			mDialog = new MyDialog(this, "您确定放弃支付？", "放弃支付后，可在个人中心的轻盈咨询中继续支付，成功后专家才可以看见并回答！");
			mDialog.positive.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mDialog.dismiss();
					new ToastView("您的专家会诊帖还未支付成功，请在个人中心的轻盈咨询中进行支付").showCenter();
					// Finishes without setResult, so the caller gets the default RESULT_CANCELED,
					// not RESULT_OK.
					finish();
				}
			});
			mDialog.negative.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mDialog.dismiss();
				}
			});
		}
		mDialog.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Only the first press of a held back key opens the dialog. Repeats and other keys go to
		// the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
			showCancelDialog();
			result = true;
		}else{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}


	@Override
	public void onPayedCallback(PayMethod method) {
		// Closes 1 s after the payment callback whatever the method, without waiting for a poll.
		// The close message still sets RESULT_OK.
		handler.sendEmptyMessageDelayed(1, 1000);
	}
}
