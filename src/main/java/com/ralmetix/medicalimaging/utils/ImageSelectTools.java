package com.ralmetix.medicalimaging.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.ralmetix.medicalimaging.widget.ToastView;

import java.io.File;

/**
 * Picks one image for an avatar or group icon: a dialog offers the camera (result 10001) or the
 * gallery (10002); the picked image is then cropped to a square (10003) into getCropFile().
 */
public class ImageSelectTools {
	public static final int REQUEST_CAMERA = 10001;
	public static final int REQUEST_GALLERY = 10002;
	public static final int REQUEST_CROP = 10003;

	private final File mCameraFile;
	private final File mCropFile;

	public ImageSelectTools(Activity activity) {
		File dir = new File(activity.getExternalCacheDir() != null ? activity.getExternalCacheDir()
				: activity.getCacheDir(), "image_select");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		mCameraFile = new File(dir, "camera_image.jpg");
		mCropFile = new File(dir, "crop_image.jpg");
	}

	/** The file the camera writes to. */
	public File getCameraFile() {
		return mCameraFile;
	}

	/** The file the crop writes to. */
	public File getCropFile() {
		return mCropFile;
	}

	/** Asks: take a photo or choose from the gallery. */
	public void showImageSelectDialog(final Activity activity) {
		new AlertDialog.Builder(activity).setItems(new String[] { "拍照", "从相册选择" },
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCameraFile));
							start(activity, intent, REQUEST_CAMERA);
						} else {
							Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							intent.setType("image/*");
							start(activity, intent, REQUEST_GALLERY);
						}
					}
				}).setNegativeButton("取消", null).show();
	}

	/** Crops the image to a 300x300 square into getCropFile(). */
	public void doCropPictures(Activity activity, Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCropFile));
		intent.putExtra("outputFormat", "JPEG");
		start(activity, intent, REQUEST_CROP);
	}

	private static void start(Activity activity, Intent intent, int requestCode) {
		try {
			activity.startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException e) {
			new ToastView(activity, "没有可用的应用").showCenter();
		}
	}
}
