package com.ralmetix.medicalimaging.utils;

import android.os.Environment;

import java.io.File;

/** The external storage root and file removal. */
public class SDCardUtils {

	/** The external storage root, ending with a separator. */
	public static String getSDCardPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
	}

	/** Deletes a file, or a folder with all it holds; true when it is gone. */
	public static boolean deleteFile(File file) {
		if (file == null || !file.exists()) {
			return false;
		}
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					deleteFile(child);
				}
			}
		}
		return file.delete();
	}
}
