package com.ralmetix.medicalimaging.utils;

import android.icu.text.Transliterator;

/** Chinese text to lower-case pinyin without tones or spaces, for sorting and filtering by letter. */
public class PingYinUtil {
	private static Transliterator sTransliterator;

	public static String getPingYin(String inputString) {
		if (inputString == null) {
			return "";
		}
		try {
			synchronized (PingYinUtil.class) {
				if (sTransliterator == null) {
					sTransliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
				}
			}
			return sTransliterator.transliterate(inputString).replaceAll("\\s+", "");
		} catch (RuntimeException e) {
			return inputString.toLowerCase();
		}
	}
}
