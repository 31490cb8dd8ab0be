/*
 * Base activity that hides the title bar, shows a progress dialog as soon as it is created, and
 * registers a Handler with the MLControlObject. Request events arrive as messages with what codes
 * 1 to 7: success goes to didGetMessage(Message), errors are decoded and logged, and start, retry,
 * progress and finish are logged. The handler dismisses the dialog on success, error, cancel and
 * finish, and reopens it on retry. A FlurryTypes session runs from onStart to onStop.
 */
package com.ralmetix.medicalimaging;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;

import com.ralmetix.medicalimaging.internet.control.MLControlObject;
import com.ralmetix.medicalimaging.utils.FlurryTypes;
import com.ralmetix.medicalimaging.widget.CustomProgressDialog;

import java.io.UnsupportedEncodingException;

public class BaseActivity extends FragmentActivity implements View.OnClickListener {
	protected CustomProgressDialog mProgressDialog;
	protected MLControlObject mlco = new MLControlObject().getInstance();
	private Handler handler;
	private static final String TAG = "HttpState";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// This dialog is closed only by a handler message, so a subclass that sends no request
		// must dismiss it itself.
		showProgress(R.string.hold_on, true);
		setHandlerForCo();
	}

	@Override
	protected void onStart() {
		super.onStart();

		FlurryTypes.onStartSession(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryTypes.onEndSession(this);
	}

	private void setHandlerForCo() {
		// The looper of the thread running onCreate (the UI thread), so handleMessage can touch
		// the dialog directly.
		handler = new Handler(Looper.myLooper()) {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:    //请求成功
					didGetMessage(msg);
					if (mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
					break;
				case 2:     //请求错误
					String error_msg = "";
					int statusCode = msg.arg1;
					// A status code of 0 is treated as no server reply; otherwise the response
					// body, if present, is decoded as UTF-8 and used as the error text.
					if (statusCode == 0) {
						error_msg = "网络不稳定，请切换至稳定网络";
					} else {
						if (msg.obj != null) {
							byte[] responseBody = (byte[]) msg.obj;
								try {
									error_msg = new String(responseBody, "UTF-8");
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
						}
					}
					if(mProgressDialog.isShowing()){
						mProgressDialog.dismiss();
					}
					Log.e(TAG, "HTTPERROR::" + error_msg);
					break;
				case 3:
					Log.e(TAG, "HTTPSTART::http请求启动");
					break;
				case 4:
					Log.e(TAG, "HTTPCANCEL::http请求取消");
					if (mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
					break;
				case 5:
					int retryNo = msg.arg1;
					Log.e(TAG, "HTTPRETRY::" + "第" + retryNo + "次重试");
					Log.e(TAG, "HTTPRETRY::" + "第" + retryNo + "次重试");
					// showProgress cancels any dialog already open, so repeated retries still
					// leave only one on screen.
					showProgress(R.string.hold_on, true);
					break;
				case 6:
					Log.e(TAG, "HTTPFINISH::http请求结束");
					if (mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
					break;
				case 7:
					int progress = msg.arg1;
					// arg1 carries the progress so far and arg2 the total size.
					int countSize=msg.arg2;
					Log.e(TAG, "总数据量："+countSize+"当前进度：" + progress);
					break;
				}
			}
		};
		// Without this call the shared control object has no handler for this activity, and none
		// of the cases above would run.
		mlco.setHandler(handler);
	}

	protected void didGetMessage(String text) {

	}

	/**
	 * Empty hook that subclasses override to read a successful response; msg.obj holds the body.
	 */
	protected void didGetMessage(Message msg) {

	}

	public void onClick(View v) {

	}

	@Override
	public void finish() {
		super.finish();
		// Called after super.finish() to set the exit animation for this activity.
		this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	};

	public void showProgress() {
        showProgress(R.string.hold_on, true);
    }

	public void showProgress(int resID, boolean canBack) {
		try {
			// Cancels the previous dialog first so that dialogs never stack.
			if (mProgressDialog != null)
				mProgressDialog.cancel();
			// No dialog is created for an activity that is finishing; any exception thrown while
			// building or showing it is ignored.
			if (!isFinishing()) {
				mProgressDialog = new CustomProgressDialog(this, this.getResources().getString(resID));
				mProgressDialog.setCancelable(canBack);
				mProgressDialog.show();
			}
		} catch (Exception e) {

		}
	}

	public void dismissPd() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

}
