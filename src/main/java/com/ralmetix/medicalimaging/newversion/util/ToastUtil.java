/*
 * Keeps one default-position and one centered Toast, each created on first use from
 * App.getContext() and afterwards only given new text, so repeated calls reshow the same Toast.
 */
package com.ralmetix.medicalimaging.newversion.util;

import android.view.Gravity;
import android.widget.Toast;

import com.ralmetix.medicalimaging.app.App;

public class ToastUtil {
	
	private static Toast sNormalToast;
	private static Toast sCenterToast;
	
	public static void showBottom(String content) {
		if(sNormalToast == null) {
			sNormalToast = Toast.makeText(App.getContext(), content, Toast.LENGTH_SHORT);
		}else {
			sNormalToast.setText(content);
		}
		sNormalToast.show();
	}
	
	public static void showCenter(String content) {
		if(sCenterToast == null) {
			sCenterToast = Toast.makeText(App.getContext(), content, Toast.LENGTH_SHORT);
			// Gravity is set only once, at creation, and the reused instance keeps it.
			sCenterToast.setGravity(Gravity.CENTER, 0, 0);
		}else {
			sCenterToast.setText(content);
		}
		sCenterToast.show();
	}
	
}
