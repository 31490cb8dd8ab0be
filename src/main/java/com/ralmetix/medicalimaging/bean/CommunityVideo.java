/*
 * Groups three lists of experts, tags and videos, each starting as an empty ArrayList so a getter
 * returns a non-null list until a setter stores null.
 */
package com.ralmetix.medicalimaging.bean;

import com.ralmetix.medicalimaging.bean.video.VideoDetailBean;

import java.util.ArrayList;
import java.util.List;

public class CommunityVideo {

    private List<CommunityExpert> specialist_list = new ArrayList<CommunityExpert>();
    private List<CommunityTag> nav_list = new ArrayList<CommunityTag>();
    /**
     * Holds the VideoDetailBean from the video package, not the nested class of the same name in
     * AllFavouriteResponseData.
     */
    private List<VideoDetailBean> video_list = new ArrayList<VideoDetailBean>();

    public List<CommunityTag> getNav_list() {
        return nav_list;
    }

    /**
     * Replaces the list reference, so the initial empty list is dropped and the caller's list is
     * shared.
     */
    public void setNav_list(List<CommunityTag> nav_list) {
        this.nav_list = nav_list;
    }

    public List<VideoDetailBean> getVideo_list() {
        return video_list;
    }

    public void setVideo_list(List<VideoDetailBean> video_list) {
        this.video_list = video_list;
    }

    public List<CommunityExpert> getSpecialist_list() {
        return specialist_list;
    }

    public void setSpecialist_list(List<CommunityExpert> specialist_list) {
        this.specialist_list = specialist_list;
    }
}
