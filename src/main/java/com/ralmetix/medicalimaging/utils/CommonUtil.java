package com.ralmetix.medicalimaging.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.core.android.volley.ParseError;
import com.core.android.volley.VolleyError;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.imagepicker.LocalPhotoActivity;

/**
 * Photo capture and picking (results come back as 10001 camera, 10002 album), SMS, and the tip
 * shown when a request fails.
 */
public class CommonUtil {
	public static final int REQUEST_CODE_CAMERA = 10001;
	public static final int REQUEST_CODE_ALBUM = 10002;

	/** Opens the app's image picker; the picked images land in App.mSelectedImgs. */
	public static void doSelectPhoto(Activity activity) {
		Intent intent = new Intent(activity, LocalPhotoActivity.class);
		activity.startActivityForResult(intent, REQUEST_CODE_ALBUM);
		activity.overridePendingTransition(R.anim.ralmetix_photo_picker_activity_open, R.anim.medlithger_activity_stay);
	}

	/** Opens the image picker for a post of the given type (3 = help post, with isFromHuZhu). */
	public static void doSelectPhotoPostType(Activity activity, byte postType, boolean isFromHuZhu) {
		Intent intent = new Intent(activity, LocalPhotoActivity.class);
		intent.putExtra("postType", postType);
		intent.putExtra("isFromHuZhu", isFromHuZhu);
		activity.startActivityForResult(intent, REQUEST_CODE_ALBUM);
		activity.overridePendingTransition(R.anim.ralmetix_photo_picker_activity_open, R.anim.medlithger_activity_stay);
	}

	/** Opens the camera; the photo goes to PhotoUtil.getCameraSaveFile(). */
	public static void takePhoto(Activity activity) {
		takePhoto(activity, Uri.fromFile(PhotoUtil.getCameraSaveFile()));
	}

	/** Opens the camera; the photo goes to the given Uri. */
	public static void takePhoto(Activity activity, Uri uri) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startForResult(activity, intent, REQUEST_CODE_CAMERA);
	}

	/** Opens the camera for the credential photo (PhotoUtil.getCameraAuthenticateSaveFile()). */
	public static void takeVerifyPhoto(Activity activity) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(PhotoUtil.getCameraAuthenticateSaveFile()));
		startForResult(activity, intent, REQUEST_CODE_CAMERA);
	}

	private static void startForResult(Activity activity, Intent intent, int requestCode) {
		try {
			activity.startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException e) {
			new ToastView(activity, "没有可用的相机").showCenter();
		}
	}

	/** Opens the SMS app with the number and text filled in. */
	public static void sendShortMessage(Context context, String phoneNumber, String message) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneNumber));
		intent.putExtra("sms_body", message);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			new ToastView(context, "没有可以发送短信的应用").showCenter();
		}
	}

	/** Logs a failed request and tells the user. */
	public static void httpErrorTips(VolleyError error, String url) {
		L.e("HttpError", url + " " + error);
		if (App.getContext() == null) {
			return;
		}
		String tips = error instanceof ParseError ? "数据解析失败" : "网络不稳定，请切换至稳定网络";
		new ToastView(App.getContext(), tips).showCenter();
	}
}
