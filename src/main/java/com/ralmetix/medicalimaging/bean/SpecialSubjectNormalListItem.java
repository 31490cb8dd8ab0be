/*
 * One item of a special subject's normal list, with id, two image fields (images_thumb and
 * small_img), short_intro, url, title and an int favorite_status. Every field has a getter and a
 * setter, so favorite_status can be updated in place on an item already in a list.
 */
package com.ralmetix.medicalimaging.bean;

import java.io.Serializable;

public class SpecialSubjectNormalListItem implements Serializable {
    private String id;
    private String images_thumb;
    private String small_img;
    private String short_intro;
    private String url;
    private String title;
    /**
     * Defaults to 0 until set, and its values are not checked here.
     */
    private int favorite_status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImages_thumb() {
        return images_thumb;
    }

    public void setImages_thumb(String images_thumb) {
        this.images_thumb = images_thumb;
    }

    public String getSmall_img() {
        return small_img;
    }

    public void setSmall_img(String small_img) {
        this.small_img = small_img;
    }

    public String getShort_intro() {
        return short_intro;
    }

    public void setShort_intro(String short_intro) {
        this.short_intro = short_intro;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getFavorite_status() {
        return favorite_status;
    }

    public void setFavorite_status(int favorite_status) {
        this.favorite_status = favorite_status;
    }
}
