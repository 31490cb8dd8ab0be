/*
 * Declares the video-play network action string; onReceive is empty, so a matching broadcast has
 * no effect.
 */
package com.ralmetix.medicalimaging.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class VideoDetailNetWorkStatusReceiver extends BroadcastReceiver {
	public static final String VIDEO_PLAY_NETWORK_ACTION = "video_play_network_action";

	@Override
	public void onReceive(Context context, Intent intent) {
	}

}
