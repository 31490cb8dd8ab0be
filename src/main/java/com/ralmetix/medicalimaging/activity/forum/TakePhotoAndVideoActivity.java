/*
 * Opens the system camera to take one photo saved to PhotoUtil's camera file, then closes with a
 * toast if the photo was kept.
 */
package com.ralmetix.medicalimaging.activity.forum;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.utils.CommonUtil;
import com.ralmetix.medicalimaging.utils.PhotoUtil;
import com.ralmetix.medicalimaging.widget.ToastView;

/**
 * 拍摄：交给系统相机拍照，照片存到 PhotoUtil.getCameraSaveFile()；设备上没有相机时提示后关闭。
 */
public class TakePhotoAndVideoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dismissPd();
		// Checks that some app can take the photo before launching, so the capture intent is never
		// started on a device without one.
		if (new Intent(MediaStore.ACTION_IMAGE_CAPTURE).resolveActivity(getPackageManager()) == null) {
			new ToastView("相机不可用").showCenter();
			finish();
			return;
		}
		CommonUtil.takePhoto(this, Uri.fromFile(PhotoUtil.getCameraSaveFile()));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result from the camera ends this screen; only RESULT_OK shows the saved toast, and a
		// cancel closes it silently.
		if (resultCode == RESULT_OK) {
			new ToastView("照片已保存").showCenter();
		}
		finish();
	}
}
