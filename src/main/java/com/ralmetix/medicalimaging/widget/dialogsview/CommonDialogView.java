package com.ralmetix.medicalimaging.widget.dialogsview;

import android.app.Activity;
import android.content.Context;

import com.ralmetix.medicalimaging.widget.CustomProgressDialog;

/**
 * A loading dialog for code outside an activity (adapters): one at a time, shown and dismissed on
 * request.
 */
public class CommonDialogView {

	private CustomProgressDialog mProgressDialog;

	public void showProgress(Context context) {
		dismissPd();
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		mProgressDialog = new CustomProgressDialog(context, "请稍候...");
		mProgressDialog.setCancelable(true);
		mProgressDialog.show();
	}

	public void dismissPd() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		mProgressDialog = null;
	}
}
