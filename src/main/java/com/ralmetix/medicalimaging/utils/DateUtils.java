package com.ralmetix.medicalimaging.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Date texts and day comparison. */
public class DateUtils {

	/** The time in milliseconds as "yyyy-MM-dd HH:mm". */
	public static String getDateToString(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
	}

	/** This month as text, e.g. "6月". */
	public static String getMonth() {
		return (Calendar.getInstance().get(Calendar.MONTH) + 1) + "月";
	}

	/** Today's day of the month, two digits, e.g. "07". */
	public static String getDay() {
		return String.format(Locale.CHINA, "%02d", Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
	}

	/** True when both dates fall on the same calendar day. */
	public static boolean areSomeDay(Date date1, Date date2) {
		Calendar c1 = Calendar.getInstance();
		c1.setTime(date1);
		Calendar c2 = Calendar.getInstance();
		c2.setTime(date2);
		return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
				&& c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
	}
}
