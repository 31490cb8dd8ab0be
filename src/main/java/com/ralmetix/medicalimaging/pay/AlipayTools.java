package com.ralmetix.medicalimaging.pay;

import android.app.Activity;

import com.ralmetix.medicalimaging.inter.OnPaySuccCallBack;
import com.ralmetix.medicalimaging.utils.pay.PaymentTask;

/**
 * Alipay payment of the expert consultation screen: the app's PaymentTask (the Alipay client
 * on a worker thread, the result checked with the server before the callback).
 */
public class AlipayTools extends PaymentTask {

	public AlipayTools(Activity activity, OnPaySuccCallBack callback) {
		super(activity, callback);
	}
}
