/*
 * Splits the raw answer at semicolons and takes, for each known key, the text between its "={" and
 * the part's last "}"; memo is ignored, and an empty or null answer leaves both fields null.
 */
package com.ralmetix.medicalimaging.utils.pay;

import android.text.TextUtils;

/**
 * The answer of the Alipay client, "resultStatus={..};memo={..};result={..}", split into its
 * parts.
 */
public class PayResult {
	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		for (String part : rawResult.split(";")) {
			// This test must come before the one for "result", because "resultStatus" also starts
			// with "result".
			if (part.startsWith("resultStatus")) {
				resultStatus = valueOf(part, "resultStatus");
			} else if (part.startsWith("result")) {
				result = valueOf(part, "result");
			}
		}
	}

	private static String valueOf(String content, String key) {
		String prefix = key + "={";
		int start = content.indexOf(prefix);
		int end = content.lastIndexOf("}");
		// A part that lacks the prefix or a closing brace after it yields "" instead of throwing.
		if (start < 0 || end < start + prefix.length()) {
			return "";
		}
		return content.substring(start + prefix.length(), end);
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
