// Stand-in for the small-video recorder's mabeijianxi.camera.model.MediaRecorderConfig: the settings of a
// recording (size, length, frame rate, bit rate), made with its Buidler (the library's own spelling).
package mabeijianxi.camera.model;

import java.io.Serializable;

/**
 * Holds the settings with no getters, unlike the library's class, whose recorder reads them back;
 * MediaRecorderActivity here ignores the config, so no value set through the Buidler is ever read.
 */
public class MediaRecorderConfig implements Serializable {
    private final boolean fullScreen;
    private final int smallVideoWidth;
    private final int smallVideoHeight;
    private final int recordTimeMax;
    private final int recordTimeMin;
    private final int maxFrameRate;
    private final int videoBitrate;
    private final int captureThumbnailsTime;

    private MediaRecorderConfig(Buidler b) {
        fullScreen = b.fullScreen;
        smallVideoWidth = b.smallVideoWidth;
        smallVideoHeight = b.smallVideoHeight;
        recordTimeMax = b.recordTimeMax;
        recordTimeMin = b.recordTimeMin;
        maxFrameRate = b.maxFrameRate;
        videoBitrate = b.videoBitrate;
        captureThumbnailsTime = b.captureThumbnailsTime;
    }


    public static class Buidler {
        private boolean fullScreen;
        private int smallVideoWidth = 480;
        private int smallVideoHeight = 360;
        private int recordTimeMax = 10 * 1000;
        private int recordTimeMin = 1500;
        private int maxFrameRate = 20;
        private int videoBitrate = 580000;
        private int captureThumbnailsTime = 1;

        public Buidler fullScreen(boolean full) { fullScreen = full; return this; }
        public Buidler smallVideoWidth(int width) { smallVideoWidth = width; return this; }
        public Buidler smallVideoHeight(int height) { smallVideoHeight = height; return this; }
        public Buidler recordTimeMax(int millis) { recordTimeMax = millis; return this; }
        public Buidler recordTimeMin(int millis) { recordTimeMin = millis; return this; }
        public Buidler maxFrameRate(int rate) { maxFrameRate = rate; return this; }
        public Buidler videoBitrate(int bitrate) { videoBitrate = bitrate; return this; }
        public Buidler captureThumbnailsTime(int seconds) { captureThumbnailsTime = seconds; return this; }

        public MediaRecorderConfig build() {
            return new MediaRecorderConfig(this);
        }
    }
}
