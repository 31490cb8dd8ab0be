package com.ralmetix.medicalimaging.utils;

import android.content.Context;

import com.ralmetix.medicalimaging.widget.ToastView;

/** Success and warning toasts in the app's toast view. */
public class AndroidUtils {

	public static void toastSuccess(Context context, String msg) {
		new ToastView(context, msg).showCenter();
	}

	public static void toastWarnning(Context context, String msg) {
		new ToastView(context, msg).showCenter();
	}
}
