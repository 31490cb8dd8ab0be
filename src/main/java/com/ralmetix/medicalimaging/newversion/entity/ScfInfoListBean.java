/*
 * Serializable, read-only record of one entry in a SpecialColumnInfoBean's scfInfoList. It holds
 * an id, a title, is_free, and a url, a duration and a read value for both audio and video.
 */
package com.ralmetix.medicalimaging.newversion.entity;

import java.io.Serializable;

public class ScfInfoListBean implements Serializable {
    private String id;
    private String title;
    /**
     * is_free and the durations and read values are strings, so callers must parse them or compare
     * them as text.
     */
    private String is_free;
    private String audio_url;
    private String audio_duration;
    private String audio_read;
    private String video_url;
    private String video_duration;
    private String video_read;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getIs_free() {
        return is_free;
    }

    public String getAudio_url() {
        return audio_url;
    }

    public String getAudio_duration() {
        return audio_duration;
    }

    public String getAudio_read() {
        return audio_read;
    }

    public String getVideo_url() {
        return video_url;
    }

    public String getVideo_duration() {
        return video_duration;
    }

    public String getVideo_read() {
        return video_read;
    }
}
