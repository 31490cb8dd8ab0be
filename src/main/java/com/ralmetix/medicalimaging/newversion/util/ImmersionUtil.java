/*
 * Turns on an immersive status bar with dark font through ImmersionBar.
 */
package com.ralmetix.medicalimaging.newversion.util;

import android.app.Activity;
import android.os.Build;
import android.support.annotation.NonNull;

import com.gyf.barlibrary.ImmersionBar;

/**
 * <pre>
 *         desc   :沉浸式
 * </pre>
 */
public class ImmersionUtil {

    /**
     * 沉浸式状态栏
     */
    public static void initImmersionBar(@NonNull Activity activity) {
        // On devices before API 19 (KitKat) this call does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The 0.2f is passed to ImmersionBar together with the dark-font request.
            ImmersionBar.with(activity).statusBarDarkFont(true, 0.2f).init();
        }
    }
}
