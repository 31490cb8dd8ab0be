// Stand-in for the video player library's com.xiao.nicevideoplayer.NiceVideoPlayerController: the overlay
// a NiceVideoPlayer shows over its picture and tells about its play state.
package com.xiao.nicevideoplayer;

import android.content.Context;
import android.widget.FrameLayout;

public abstract class NiceVideoPlayerController extends FrameLayout {
    protected NiceVideoPlayer mNiceVideoPlayer;

    public NiceVideoPlayerController(Context context) {
        super(context);
    }

    void setNiceVideoPlayer(NiceVideoPlayer player) {
        mNiceVideoPlayer = player;
    }

    protected abstract void onPlayStateChanged(int playState);

    public abstract void setTitle(String title);
}
