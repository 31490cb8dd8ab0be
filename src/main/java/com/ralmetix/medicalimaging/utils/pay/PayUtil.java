package com.ralmetix.medicalimaging.utils.pay;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.ralmetix.medicalimaging.utils.StringUtil;

/** Money input and display. */
public class PayUtil {

	/**
	 * Keeps an amount typed into the field valid: at most two decimals, a leading "." becomes
	 * "0.", and a leading zero is dropped before another digit.
	 */
	public static void inputMoneyLimited(CharSequence s, EditText editText) {
		String text = s.toString();
		String fixed = text;
		int dot = fixed.indexOf('.');
		if (dot >= 0 && fixed.length() - 1 - dot > 2) {
			fixed = fixed.substring(0, dot + 3);
		}
		if (fixed.startsWith(".")) {
			fixed = "0" + fixed;
		}
		if (fixed.length() > 1 && fixed.startsWith("0") && fixed.charAt(1) != '.') {
			fixed = fixed.substring(1);
		}
		if (!fixed.equals(text)) {
			editText.setText(fixed);
			editText.setSelection(fixed.length());
		}
	}

	/** Shows a reward amount in yuan with two decimals, e.g. "5.00元". */
	public static void setRewardMoney(String rewardMoney, TextView textView) {
		if (textView == null) {
			return;
		}
		String money;
		try {
			money = StringUtil.decimalFormat(TextUtils.isEmpty(rewardMoney) ? "0" : rewardMoney);
		} catch (NumberFormatException e) {
			money = rewardMoney;
		}
		textView.setText(money + "元");
	}
}
