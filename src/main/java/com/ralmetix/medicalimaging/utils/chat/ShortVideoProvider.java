package com.ralmetix.medicalimaging.utils.chat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.app.App;

import io.rong.imkit.RongContext;
import io.rong.imkit.widget.provider.InputProvider;
import mabeijianxi.camera.MediaRecorderActivity;

/**
 * Chat input plugin 小视频: opens the small-video recorder for the current conversation (the
 * recorded video goes out as a ShortVideoMessage).
 */
class ShortVideoProvider extends InputProvider.ExtendProvider {

	public ShortVideoProvider(RongContext context) {
		super(context);
	}

	@Override
	public Drawable obtainPluginDrawable(Context context) {
		return context.getResources().getDrawable(R.drawable.med_video_play);
	}

	@Override
	public CharSequence obtainPluginTitle(Context context) {
		return "小视频";
	}

	@Override
	public void onPluginClick(View view) {
		MediaRecorderActivity.goSmallVideoRecorder(getCurrentFragment().getActivity(), App.getMediaRecorderConfig(), getCurrentConversation());
	}
}
