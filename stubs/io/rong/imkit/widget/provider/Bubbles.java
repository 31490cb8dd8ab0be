/*
 * Stand-in for the RongCloud IM kit: bubble backgrounds and sizes shared by the kit's own item providers.
 */
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

final class Bubbles {

    private Bubbles() {
    }

    static GradientDrawable bubble(Context context, boolean sent) {
        GradientDrawable d = new GradientDrawable();
        d.setCornerRadius(dp(context, 8));
        d.setColor(sent ? 0xFFB7E3FF : 0xFFFFFFFF);
        d.setStroke(1, 0xFFD6D6D6);
        return d;
    }

    static int dp(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
