/*
 * Stand-in for com.gyf.barlibrary.ImmersionBar (the immersive status bar helper): with(activity)
 * .statusBarDarkFont(dark, alpha).init() asks the activity's Window for dark status bar icons
 * (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, Android 6+); where dark icons are not available it darkens
 * the status bar colour by alpha instead so that light icons stay readable.
 */
package com.gyf.barlibrary;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class ImmersionBar {

    private final Activity mActivity;
    private boolean mDarkFont;
    private float mDarkAlpha;

    private ImmersionBar(Activity activity) {
        mActivity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    /** Dark status bar icons; alpha is how much to darken the bar where dark icons are not available. */
    public ImmersionBar statusBarDarkFont(boolean isDarkFont, float statusAlpha) {
        mDarkFont = isDarkFont;
        mDarkAlpha = statusAlpha;
        return this;
    }

    public void init() {
        if (mActivity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = mActivity.getWindow();
        if (window == null) {
            return;
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (mDarkFont && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            if (mDarkFont) {
                int color = window.getStatusBarColor();
                int alpha = Math.round(255 * Math.max(0f, Math.min(1f, mDarkAlpha)));
                window.setStatusBarColor(blend(color, Color.BLACK, alpha));
            }
        }
        decor.setSystemUiVisibility(flags);
    }

    private static int blend(int base, int over, int overAlpha) {
        float a = overAlpha / 255f;
        int r = Math.round(Color.red(base) * (1 - a) + Color.red(over) * a);
        int g = Math.round(Color.green(base) * (1 - a) + Color.green(over) * a);
        int b = Math.round(Color.blue(base) * (1 - a) + Color.blue(over) * a);
        return Color.argb(Color.alpha(base) == 0 ? 255 : Color.alpha(base), r, g, b);
    }
}
