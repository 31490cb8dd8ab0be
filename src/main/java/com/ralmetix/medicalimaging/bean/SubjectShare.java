/*
 * Carries the fields of a shareable subject: id, title, two image strings, a short intro, a url
 * and a favorite status, all kept as strings.
 */
package com.ralmetix.medicalimaging.bean;

import java.io.Serializable;

/**
 * Only title, smallImg, url and favoriteStatus can be read back; id, imagesThumb and shortIntro
 * have setters but no getters here.
 */
public class SubjectShare implements Serializable {
    private String id;
    private String title;
    private String imagesThumb;
    private String smallImg;
    private String shortIntro;
    private String url;
    /**
     * A string, not a boolean, so callers compare its text rather than test a flag.
     */
    private String favoriteStatus;

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImagesThumb(String imagesThumb) {
        this.imagesThumb = imagesThumb;
    }

    public String getSmallImg() {
        return smallImg;
    }

    public void setSmallImg(String smallImg) {
        this.smallImg = smallImg;
    }

    public void setShortIntro(String shortIntro) {
        this.shortIntro = shortIntro;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFavoriteStatus() {
        return favoriteStatus;
    }

    public void setFavoriteStatus(String favoriteStatus) {
        this.favoriteStatus = favoriteStatus;
    }
}
