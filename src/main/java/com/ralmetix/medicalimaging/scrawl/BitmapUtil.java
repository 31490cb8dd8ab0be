package com.ralmetix.medicalimaging.scrawl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Bitmap helpers of the drawing board: scaled copies, the watermark and saving a snapshot. */
public class BitmapUtil {

	/** A mutable copy of the bitmap scaled by the factor. */
	public static Bitmap duplicateBitmap(Bitmap bmpSrc, float scale) {
		if (null == bmpSrc) {
			return null;
		}
		int width = bmpSrc.getWidth();
		int height = bmpSrc.getHeight();
		Matrix matrix = new Matrix();
		if (scale > 0) {
			matrix.postScale(scale, scale);
		}
		Bitmap scaled = Bitmap.createBitmap(bmpSrc, 0, 0, width, height, matrix, true);
		return scaled.isMutable() ? scaled : scaled.copy(Bitmap.Config.ARGB_8888, true);
	}

	/** A copy of src with mark drawn at (x, y). */
	public static Bitmap watermark(Bitmap src, Bitmap mark, int x, int y) {
		if (src == null) {
			return null;
		}
		Bitmap result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(src, 0, 0, null);
		if (mark != null) {
			canvas.drawBitmap(mark, x, y, null);
		}
		canvas.save();
		canvas.restore();
		return result;
	}

	/** Writes the bitmap as PNG to the path, making its folder; false on failure. */
	public static boolean saveBitmapToSDCard(Bitmap bmp, String strPath) {
		if (null == bmp || null == strPath) {
			return false;
		}
		FileOutputStream fos = null;
		try {
			File file = new File(strPath);
			if (file.getParentFile() != null && !file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			fos = new FileOutputStream(file);
			boolean saved = bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
			return saved;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					// ignore
				}
			}
		}
	}
}
