// Stand-in for the Alipay payment SDK com.alipay.sdk.app.PayTask (billing). Alipay is not available here,
// so no payment is ever made: pay() answers unpaid with the SDK's "user cancelled" result,
// resultStatus 6001 (never 9000, the paid status), in the SDK's "key={value};..." result format.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Runs on a worker thread in the callers; answers at once, unpaid. */
    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={6001};memo={支付宝不可用，未支付};result={}";
    }
}
