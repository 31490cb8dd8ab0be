/*
 * Starts the scale animation R.anim.zan_scale on the given view, loading it through
 * App.getContext() on each call.
 */
package com.ralmetix.medicalimaging.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.app.App;

public class Animation_U {

	public static void zoomAnimation(View view){
		Animation animation = AnimationUtils.loadAnimation(App.getContext(), R.anim.zan_scale);
        view.startAnimation(animation);
	}
}
