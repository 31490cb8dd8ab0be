/*
 * Payment success callback reporting the PayMethod used; ALIPAY is its only constant.
 */
package com.ralmetix.medicalimaging.inter;

public interface OnPaySuccCallBack {

	/**
	 * 支付方式
	 */
	public enum PayMethod {
		ALIPAY
	}

	/**
	 * 支付成功回调
	 */
	public void onPayedCallback(PayMethod payMethod);
}
