package com.ralmetix.medicalimaging.bean.video;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * A video as the video lists receive it: the video itself and its author.
 */
public class VideoDetailBean implements Serializable {
    private String class_type;
    @SerializedName("video_info")
    private VideoInfo videoInfo;
    @SerializedName("user_info")
    private VideoUserInfo userInfo;

    public String getClass_type() {
        return class_type;
    }

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    public VideoUserInfo getUserInfo() {
        return userInfo;
    }
}
