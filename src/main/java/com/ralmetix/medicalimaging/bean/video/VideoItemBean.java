/*
 * Splits a video listing into two lists, live and vod, each of VideoDetailBean; an absent key
 * leaves its list null, and the getters return the stored list itself.
 */
package com.ralmetix.medicalimaging.bean.video;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class VideoItemBean implements Serializable{



    @SerializedName("live")
    private List<VideoDetailBean> live;

    public List<VideoDetailBean> getLive() {
        return live;
    }

    public void setLive(List<VideoDetailBean> live) {
        this.live = live;
    }

    public List<VideoDetailBean> getVod() {
        return vod;
    }

    public void setVod(List<VideoDetailBean> vod) {
        this.vod = vod;
    }

    @SerializedName("vod")
    private List<VideoDetailBean> vod;
}
