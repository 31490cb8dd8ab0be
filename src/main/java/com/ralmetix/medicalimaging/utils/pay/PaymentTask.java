/*
 * Runs an Alipay SDK payment on a pooled background thread and hands the SDK's result string back
 * to the main thread through a Handler. The handler parses the result with PayResult and shows a
 * toast for the status. On status "9000" it sends the result info and the stored end time to the
 * server for validation. Only a server reply with code "0" calls OnPaySuccCallBack with ALIPAY.
 * Use the two-argument pay when validation should carry an end time, because endtime is set only
 * there.
 */
package com.ralmetix.medicalimaging.utils.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.chen.lib.threadpool.CommonThreadPoolFactory;
import com.ralmetix.medicalimaging.inter.OnPaySuccCallBack;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.PayRequestParams;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.widget.ToastView;

/**
 * 支付宝
 */
public class PaymentTask {
	/**
	 * The Message "what" tag that routes SDK results in mHandler; other values are ignored.
	 */
	private static final int SDK_PAY_FLAG = 4;
	private final Activity mActivity;
	private final OnPaySuccCallBack mCallBack;
	private String endtime;

	public PaymentTask(Activity activity, OnPaySuccCallBack callback) {
		mActivity = activity;
		mCallBack = callback;
	}

	/**
	 * Bound to the main looper so the toasts and the validation call run on the UI thread, even
	 * though the SDK result arrives from a pool thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				String resultInfo = payResult.getResult();// 同步返回需要验证的信息
				L.e("resultInfo "+resultInfo);
				String resultStatus = payResult.getResultStatus(); // 同步返回
				resultStateTips(resultStatus, resultInfo);
				break;
			}
			default:
				break;
			}
		}
	};
	private void alipayTradeValidate(String resultInfo){
		// endtime is whatever the last two-argument pay call stored, or null if only the
		// one-argument pay was used.
		PayRequestParams.alipayTradeValidate(resultInfo,endtime,new ICallBack() {
			
			@Override
			public void onRespose(BaseParser parser) {
				L.e("alipayTradeValidate "+parser.getString());
				// The callback fires only on server code "0"; any other code is only logged.
				if (TextUtils.equals(parser.getCode(), "0")) {
					mCallBack.onPayedCallback(OnPaySuccCallBack.PayMethod.ALIPAY);
				}
			}
		});
	}
	/**
	 * 支付结果处理
	 * 
	 * @param resultStatus
	 * @param resultInfo 
	 */
	private void resultStateTips(String resultStatus, String resultInfo) {
		// 判断resultStatus 为9000则代表支付成功
		if (TextUtils.equals(resultStatus, "9000")) {
			// 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
			new ToastView("支付成功").showCenter();
			// A "9000" sync status is treated as provisional: the caller hears of success only
			// after the server validates resultInfo.
			alipayTradeValidate(resultInfo);
		} else {
			// 判断resultStatus 为非"9000"则代表可能支付失败
			// "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
			if (TextUtils.equals(resultStatus, "8000")) {
				new ToastView("支付结果确认中").showCenter();
			} else {
				new ToastView("支付失败").showCenter();
			}
		}
	}

	/**
	 * call alipay sdk pay. 调用SDK支付
	 * 
	 */
	public void pay(final String orderInfo) {

		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				PayTask alipay = new PayTask(mActivity);
				// PayTask.pay blocks until the Alipay flow returns, which is why this runs off the
				// main thread.
				String result = alipay.pay(orderInfo, true);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};
		// Queued on the shared default executor, so pay returns at once and the result arrives
		// later through mHandler.
		CommonThreadPoolFactory.getDefaultExecutor().execute(payRunnable);
	}
	public void pay(final String orderInfo,final String endtime) {
		// Stored before the runnable is queued so the handler can read it when the result arrives.
		this.endtime = endtime;
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				PayTask alipay = new PayTask(mActivity);
				String result = alipay.pay(orderInfo, true);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};
		CommonThreadPoolFactory.getDefaultExecutor().execute(payRunnable);
	}

}
