// Stand-in for the video player library's com.xiao.nicevideoplayer.TxVideoPlayerController: the overlay
// with the title. The video engine is not available here: on the error state it shows that the video
// cannot be played.
package com.xiao.nicevideoplayer;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class TxVideoPlayerController extends NiceVideoPlayerController {
    private final TextView text;
    private String title = "";

    public TxVideoPlayerController(Context context) {
        super(context);
        text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER);
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
        text.setText(title);
    }

    @Override
    protected void onPlayStateChanged(int playState) {
        if (playState == NiceVideoPlayer.STATE_ERROR) {
            text.setText(title.length() == 0 ? "视频无法播放" : title + "\n视频无法播放");
        } else if (playState == NiceVideoPlayer.STATE_IDLE) {
            text.setText(title);
        }
    }
}
