/*
 * Measures and empties the app's internal cache folder and, when external storage is mounted, its
 * external one. getTotalCacheSize adds up file lengths through getFolderSize and formats the total
 * with getFormatSize, while clearAllCache walks the same folders through deleteDir.
 */
package com.ralmetix.medicalimaging.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/** The size of the app's caches and their removal. */
public class DataCleanManager {

	/** The size of the internal and external cache folders, e.g. "1.25MB". */
	public static String getTotalCacheSize(Context context) throws Exception {
		long cacheSize = getFolderSize(context.getCacheDir());
		// The external cache counts only while storage is mounted, and a null folder adds 0.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			cacheSize += getFolderSize(context.getExternalCacheDir());
		}
		return getFormatSize(cacheSize);
	}

	/** Empties the internal and external cache folders. */
	public static void clearAllCache(Context context) {
		deleteDir(context.getCacheDir());
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			deleteDir(context.getExternalCacheDir());
		}
	}

	/**
	 * Deletes depth first. A directory returns true once its contents are gone but is itself kept,
	 * so the cache folders remain; the first child that fails stops the walk with false.
	 */
	private static boolean deleteDir(File dir) {
		if (dir == null) {
			return false;
		}
		if (dir.isDirectory()) {
			String[] children = dir.list();
			if (children != null) {
				for (String child : children) {
					if (!deleteDir(new File(dir, child))) {
						return false;
					}
				}
			}
			return true;
		}
		return dir.delete();
	}

	private static long getFolderSize(File file) {
		long size = 0;
		if (file == null) {
			return 0;
		}
		File[] files = file.listFiles();
		// listFiles gives null for a plain file or an unreadable or missing path; a plain file
		// counts its own length.
		if (files == null) {
			return file.isFile() ? file.length() : 0;
		}
		for (File f : files) {
			size += f.isDirectory() ? getFolderSize(f) : f.length();
		}
		return size;
	}

	/**
	 * Divides by 1024 at each step and keeps two decimals, rounded half up. For example, 1310720
	 * bytes is 1280 KB, then 1.25 MB, giving "1.25MB"; anything under 1024 bytes gives "0K".
	 */
	private static String getFormatSize(double size) {
		double kiloByte = size / 1024;
		if (kiloByte < 1) {
			return "0K";
		}
		double megaByte = kiloByte / 1024;
		if (megaByte < 1) {
			return new BigDecimal(kiloByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
		}
		double gigaByte = megaByte / 1024;
		if (gigaByte < 1) {
			return new BigDecimal(megaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
		}
		return new BigDecimal(gigaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
	}
}
