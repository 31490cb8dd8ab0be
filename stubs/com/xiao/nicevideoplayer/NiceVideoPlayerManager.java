// Stand-in for the video player library's com.xiao.nicevideoplayer.NiceVideoPlayerManager: remembers the
// player that was started last so a screen can release it. No player ever goes full screen here, so a
// back press is never taken.
package com.xiao.nicevideoplayer;

public class NiceVideoPlayerManager {
    private static NiceVideoPlayerManager instance;
    private NiceVideoPlayer current;

    private NiceVideoPlayerManager() {
    }

    public static synchronized NiceVideoPlayerManager instance() {
        if (instance == null) {
            instance = new NiceVideoPlayerManager();
        }
        return instance;
    }

    void setCurrentNiceVideoPlayer(NiceVideoPlayer player) {
        if (current != player && current != null) {
            current.releasePlayer();
        }
        current = player;
    }

    public void releaseNiceVideoPlayer() {
        if (current != null) {
            current.releasePlayer();
            current = null;
        }
    }

    public boolean onBackPressd() {
        return false;
    }
}
