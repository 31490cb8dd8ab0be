/*
 * Makes a view blink by setting a theme-coloured background and fading it with a repeating alpha
 * animation. The background switches back to white when the animation ends. One shared instance is
 * used, and stopFlick clears any running animation.
 */
package com.ralmetix.medicalimaging.newversion.util;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;

import com.ralmetix.medicalimaging.R;

public class FlashHelper {

    //单例模式
    private static class Holder {
        private static FlashHelper instance = new FlashHelper();
    }

    private FlashHelper() {

    }

    public static FlashHelper getInstance() {
        return Holder.instance;
    }


    public void startFlick(final Context context, final View view) {
        if (view == null) return;
        view.setBackgroundColor(context.getResources().getColor(R.color.theme));
        // The animation fades from fully opaque to fully transparent over each 1000 ms pass.
        Animation alpha = new AlphaAnimation(1, 0);
        alpha.setDuration(1000); //组件从显示到消失所持续的时间
        alpha.setInterpolator(new LinearInterpolator());
        // A repeat count of 2 gives three passes in total. With REVERSE mode they run out, in,
        // out, about 3000 ms overall.
        alpha.setRepeatCount(2);//设置循环显示3次，如果不想循环设置成0即可
        alpha.setRepeatMode(Animation.REVERSE);//重复的类型为反向播放
        view.startAnimation(alpha);

        alpha.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The white background is restored only when the end callback fires.
                view.setBackgroundColor(context.getResources().getColor(R.color.white));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    public void stopFlick(View view) {
        //清除View中的动画
        if (view != null) {
            view.clearAnimation();
        }
    }
}
