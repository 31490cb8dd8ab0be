package com.ralmetix.medicalimaging.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Photos: where the camera, the crop screen and downloads save, and decoding, rotating and
 * compressing images for posting.
 */
public class PhotoUtil {
	private static final String ROOT = SDCardUtils.getSDCardPath() + "QingYingYiXueSystem";
	/** Folder of the crop screen's output ("croped_image.jpg"). */
	public static final String CROPIMAGE_SAVE_PATH = ROOT + "/crop";
	/** Folder of saved (downloaded) images. */
	public static final String DOWNLOAD_SAVE_PATH = ROOT + "/download";
	private static final String CAMERA_SAVE_PATH = ROOT + "/camera";
	/** Largest side of an image sent with a post. */
	private static final int SEND_MAX_SIDE = 1280;
	/** Largest size of an uploaded image, in bytes. */
	private static final int UPLOAD_MAX_BYTES = 300 * 1024;

	private static File cameraDir() {
		File dir = new File(CAMERA_SAVE_PATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/** The file the camera writes a photo to. */
	public static File getCameraSaveFile() {
		return new File(cameraDir(), "camera_image.jpg");
	}

	/** A new file (named by the time) for the camera to write to, as a Uri. */
	public static Uri getCameraSaveFileByTime() {
		return Uri.fromFile(new File(cameraDir(), "camera_" + System.currentTimeMillis() + ".jpg"));
	}

	/** The file the camera writes the credential photo to. */
	public static File getCameraAuthenticateSaveFile() {
		return new File(cameraDir(), "authenticate_image.jpg");
	}

	/** The image file decoded at most SEND_MAX_SIDE on its longer side and turned upright. */
	public static Bitmap getBitmapWithFilepathForSendThread(Context context, String path) {
		return decodeUpright(path, SEND_MAX_SIDE);
	}

	/** The image file decoded at most the screen width on its longer side and turned upright. */
	public static Bitmap getBitmapWithFilepath(Context context, String path) {
		return decodeUpright(path, Math.max(480, ScreenUtils.getScreenWidth(context)));
	}

	private static Bitmap decodeUpright(String path, int maxSide) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int side = Math.max(options.outWidth, options.outHeight);
		int sample = 1;
		while (side > maxSide * sample) {
			sample *= 2;
		}
		options.inSampleSize = sample;
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return null;
		}
		int degree = readPictureDegree(path);
		return degree != 0 ? rotaingImageView(degree, bitmap) : bitmap;
	}

	/** The bitmap as JPEG bytes (quality 90). */
	public static byte[] bitmapToByte(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	/**
	 * The image file for upload: first decoded smaller (sample size), then JPEG quality lowered
	 * until it is at most UPLOAD_MAX_BYTES.
	 */
	public static byte[] doubleCompressImageData(String path) {
		Bitmap bitmap = decodeUpright(path, SEND_MAX_SIDE);
		if (bitmap == null) {
			return new byte[0];
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 90;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		while (out.size() > UPLOAD_MAX_BYTES && quality > 20) {
			out.reset();
			quality -= 10;
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		return out.toByteArray();
	}

	/** The bitmap turned by the angle. */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/** The rotation the photo's EXIF data asks for: 0, 90, 180 or 270. */
	public static int readPictureDegree(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}

	/** The image scaled to fit width x height, written to the cache folder; its path. */
	public static String getScaledBtimapPath(Context context, String path, int width, int height) {
		Bitmap bitmap = decodeUpright(path, Math.max(1, Math.max(width, height)));
		if (bitmap == null) {
			return path;
		}
		if (width > 0 && height > 0 && (bitmap.getWidth() > width || bitmap.getHeight() > height)) {
			float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
			bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
					Math.max(1, (int) (bitmap.getHeight() * scale)), true);
		}
		File out = new File(context.getCacheDir(), "scaled_" + new File(path).getName());
		try {
			writeJpeg(bitmap, out, 90);
			return out.getAbsolutePath();
		} catch (IOException e) {
			return path;
		}
	}

	/**
	 * The image prepared for a post of count images: decoded upright at most SEND_MAX_SIDE (smaller
	 * when many images go together), written to the cache folder; its path.
	 */
	public static String getScaledImagePath3(Context context, String path, int count) throws IOException {
		int maxSide = count > 3 ? SEND_MAX_SIDE * 3 / 4 : SEND_MAX_SIDE;
		Bitmap bitmap = decodeUpright(path, maxSide);
		if (bitmap == null) {
			throw new IOException("cannot decode " + path);
		}
		File out = new File(context.getCacheDir(), "send_" + System.currentTimeMillis() + "_" + new File(path).getName());
		writeJpeg(bitmap, out, 85);
		return out.getAbsolutePath();
	}

	private static void writeJpeg(Bitmap bitmap, File file, int quality) throws IOException {
		FileOutputStream fos = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
			fos.flush();
		} finally {
			fos.close();
		}
	}
}
