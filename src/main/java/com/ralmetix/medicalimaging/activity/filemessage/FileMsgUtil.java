package com.ralmetix.medicalimaging.activity.filemessage;

import java.text.DecimalFormat;

/**
 * Helpers for file messages.
 */
public class FileMsgUtil {

	/**
	 * A byte count as text for the file screens: "512B", "1.50KB", "2.00MB", "1.20GB". The text
	 * always ends in "B", which is how FileMsgDownloadActivity tells a formatted size from a count.
	 */
	public static String sizeToChange(long size) {
		DecimalFormat df = new DecimalFormat("0.00");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024L * 1024) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024L * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "MB";
		}
		return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}
}
