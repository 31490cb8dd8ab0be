package com.ralmetix.medicalimaging.utils;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

/** The image loader (configured on first use if the app has not done it) and its options. */
public class ImageLoaderUtils {

	/**
	 * The shared image loader; when it is not yet configured, it is configured with the given
	 * memory-cache image size (0 = screen size).
	 */
	public static ImageLoader getImageLoader(Context context, int maxWidth, int maxHeight) {
		ImageLoader imageLoader = ImageLoader.getInstance();
		if (!imageLoader.isInited()) {
			ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(
					context.getApplicationContext());
			if (maxWidth > 0 && maxHeight > 0) {
				builder.memoryCacheExtraOptions(maxWidth, maxHeight);
			}
			imageLoader.init(builder.build());
		}
		return imageLoader;
	}

	/** Options with the loading, empty and failure images, and rounded corners when cornerRadius > 0. */
	public static DisplayImageOptions getImageLoaderOptions(int loadingRes, int emptyRes, int failRes, int cornerRadius) {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(loadingRes)
				.showImageForEmptyUri(emptyRes)
				.showImageOnFail(failRes)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.displayer(cornerRadius > 0 ? new RoundedBitmapDisplayer(cornerRadius) : new SimpleBitmapDisplayer())
				.build();
	}
}
