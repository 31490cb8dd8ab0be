/*
 * Holds one figure entry: id, sort, img_url, begin, end, stay_time, type_id and url, all plain
 * strings. No field is checked or parsed here, so begin, end and stay_time stay text until a
 * caller converts them.
 */
package com.ralmetix.medicalimaging.bean;

import java.io.Serializable;

public class StartFigureResponse implements Serializable {
    private String id;
    private String sort;
    private String img_url;
    private String begin;
    private String end;
    private String stay_time;
    private String type_id;
    private String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public void setBegin(String begin) {
        this.begin = begin;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public void setStay_time(String stay_time) {
        this.stay_time = stay_time;
    }

    public String getType_id() {
        return type_id;
    }

    public void setType_id(String type_id) {
        this.type_id = type_id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
