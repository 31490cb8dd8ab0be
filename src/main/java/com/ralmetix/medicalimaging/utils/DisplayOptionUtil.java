/*
 * Builds image-loader options that show one placeholder image while loading, for an empty URI and
 * on failure.
 */
package com.ralmetix.medicalimaging.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/** Image-loader options with one placeholder image. */
public class DisplayOptionUtil {

	public static DisplayImageOptions getDefaultDisplayOptions(int defaultImageRes) {
		// RGB_565 stores 2 bytes per pixel with no alpha, half the memory of ARGB_8888.
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultImageRes)
				.showImageForEmptyUri(defaultImageRes)
				.showImageOnFail(defaultImageRes)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}
}
