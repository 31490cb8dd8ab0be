package com.ralmetix.medicalimaging.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;

/** Bitmap helpers: thumbnails from files and resources, round avatars, files as Base64. */
public class BitmapUtil {

	/** A thumbnail of the image file that fits in width x height. */
	public static Bitmap getThumbnail(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = calculateInSampleSize(options, width, height);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/** A thumbnail of the image file scaled to reqWidth, keeping its proportions. */
	public static Bitmap getThumbnailProportional(String path, int reqWidth) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int reqHeight = (int) ((long) options.outHeight * reqWidth / options.outWidth);
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null || reqWidth <= 0 || reqHeight <= 0) {
			return bitmap;
		}
		return Bitmap.createScaledBitmap(bitmap, reqWidth, reqHeight, true);
	}

	/** A drawable resource decoded and scaled to reqWidth, keeping its proportions. */
	public static Bitmap getThumbnailPostFromResource(Resources res, int resId, int reqWidth) {
		Bitmap bitmap = BitmapFactory.decodeResource(res, resId);
		if (bitmap == null || reqWidth <= 0 || bitmap.getWidth() <= 0) {
			return bitmap;
		}
		int reqHeight = Math.max(1, bitmap.getHeight() * reqWidth / bitmap.getWidth());
		return Bitmap.createScaledBitmap(bitmap, reqWidth, reqHeight, true);
	}

	/** The image file decoded as it is, or null. */
	public static Bitmap getDiskBitmap(String pathString) {
		if (pathString == null || !new File(pathString).exists()) {
			return null;
		}
		return BitmapFactory.decodeFile(pathString);
	}

	/** The bitmap cut to a circle (the centre square). */
	public static Bitmap getAvatorBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		android.graphics.Matrix m = new android.graphics.Matrix();
		m.setTranslate(-(bitmap.getWidth() - size) / 2f, -(bitmap.getHeight() - size) / 2f);
		shader.setLocalMatrix(m);
		paint.setShader(shader);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		return output;
	}

	/** The image file as JPEG in Base64 (no line breaks); "" when it can't be read. */
	public static String imgToBase64(String imgPath) {
		Bitmap bitmap = getDiskBitmap(imgPath);
		if (bitmap == null) {
			return "";
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int height = options.outHeight;
		int width = options.outWidth;
		int inSampleSize = 1;
		if (reqWidth <= 0 || reqHeight <= 0) {
			return 1;
		}
		while (height / (inSampleSize * 2) >= reqHeight && width / (inSampleSize * 2) >= reqWidth) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}
}
