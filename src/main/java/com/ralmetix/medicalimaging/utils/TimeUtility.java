/*
 * Turns an epoch-millisecond time into a Chinese label by trying the finer buckets first: under a
 * minute, under an hour, the same calendar day, yesterday, the same year, and otherwise the full
 * date.
 */
package com.ralmetix.medicalimaging.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Times shown in lists: how long ago, or the date. */
public class TimeUtility {

	/** The time in milliseconds as "刚刚", "n分钟前", "n小时前", "昨天 HH:mm", "MM-dd HH:mm" or "yyyy-MM-dd". */
	public static String getListTime(long time) {
		long now = System.currentTimeMillis();
		long diff = now - time;
		// A time in the future gives a negative diff, so it also shows 刚刚.
		if (diff < 60 * 1000L) {
			return "刚刚";
		}
		if (diff < 60 * 60 * 1000L) {
			// Whole minutes, truncated: a gap of 150 seconds gives 2分钟前.
			return diff / (60 * 1000L) + "分钟前";
		}
		Calendar nowCal = Calendar.getInstance();
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(time);
		boolean sameYear = nowCal.get(Calendar.YEAR) == cal.get(Calendar.YEAR);
		if (sameYear && nowCal.get(Calendar.DAY_OF_YEAR) == cal.get(Calendar.DAY_OF_YEAR)) {
			// This is the same day but more than an hour ago, and hours are truncated, so 3.9
			// hours shows 3小时前.
			return diff / (60 * 60 * 1000L) + "小时前";
		}
		Calendar yesterday = Calendar.getInstance();
		// Subtracting through Calendar crosses year ends: on 1 January, yesterday falls in the
		// previous year, and the year check below matches it.
		yesterday.add(Calendar.DAY_OF_YEAR, -1);
		if (yesterday.get(Calendar.YEAR) == cal.get(Calendar.YEAR)
				&& yesterday.get(Calendar.DAY_OF_YEAR) == cal.get(Calendar.DAY_OF_YEAR)) {
			return "昨天 " + new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(time));
		}
		if (sameYear) {
			return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(time));
		}
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
	}
}
