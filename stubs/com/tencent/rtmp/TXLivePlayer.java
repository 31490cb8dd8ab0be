// Stand-in for Tencent live player com.tencent.rtmp.TXLivePlayer. The player engine is not available here:
// startPlay checks its arguments like the real one (0 accepted, -1 empty url, -2 invalid url, -3 invalid
// play type), then reports the error event PLAY_ERR_NET_DISCONNECT ("live player not available") to the
// listener on the main thread. Nothing ever plays.
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * Unlike the Tencent player, which draws the stream into the given view, this one only stores the
 * view, config, render mode, log level and decode setting, and its pause and resume do nothing.
 */
public class TXLivePlayer {
    public static final int PLAY_TYPE_LIVE_RTMP = 0;
    public static final int PLAY_TYPE_LIVE_FLV = 1;
    public static final int PLAY_TYPE_VOD_FLV = 2;
    public static final int PLAY_TYPE_VOD_HLS = 3;
    public static final int PLAY_TYPE_VOD_MP4 = 4;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TXCloudVideoView playerView;
    private ITXLivePlayListener listener;
    private TXLivePlayConfig config;
    private int renderMode;
    private int logLevel;
    private boolean hardwareDecode;

    public TXLivePlayer(Context context) {
        this.context = context;
    }

    public void setPlayerView(TXCloudVideoView view) {
        playerView = view;
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        this.listener = listener;
    }

    public void setConfig(TXLivePlayConfig config) {
        this.config = config;
    }

    public void setRenderMode(int mode) {
        renderMode = mode;
    }

    public void setLogLevel(int level) {
        logLevel = level;
    }

    public boolean enableHardwareDecode(boolean enable) {
        hardwareDecode = enable;
        return true;
    }

    public int startPlay(String url, int playType) {
        if (TextUtils.isEmpty(url)) {
            return -1;
        }
        if (!url.contains("://")) {
            return -2;
        }
        if (playType < PLAY_TYPE_LIVE_RTMP || playType > PLAY_TYPE_VOD_MP4) {
            return -3;
        }
        final ITXLivePlayListener l = listener;
        if (l != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Bundle param = new Bundle();
                    param.putString(TXLiveConstants.EVT_DESCRIPTION, "live player not available");
                    l.onPlayEvent(TXLiveConstants.PLAY_ERR_NET_DISCONNECT, param);
                }
            });
        }
        return 0;
    }

    public int stopPlay(boolean clearLastFrame) {
        handler.removeCallbacksAndMessages(null);
        return 0;
    }

    public void pause() {
    }

    public void resume() {
    }

    public int seek(int seconds) {
        return -1;
    }

    /** Nothing ever plays here. */
    public boolean isPlaying() {
        return false;
    }
}
