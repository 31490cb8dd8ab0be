/*
 * Shows or hides the soft keyboard through the system input method service, skipping the call when
 * that service is unavailable.
 */
package com.ralmetix.medicalimaging.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/** Opens and closes the soft keyboard for an input field. */
public class KeyBoardUtil {

	public static void openKeybord(EditText editText, Context context) {
		// Focus comes first so the shown keyboard types into this field.
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
		}
	}

	public static void closeKeybord(View view, Context context) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && view != null) {
			// Hiding goes by window token, so any attached view in that window can be passed.
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
