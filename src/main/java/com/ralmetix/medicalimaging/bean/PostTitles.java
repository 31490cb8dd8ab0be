/*
 * Pairs an int id with a post_title string, both settable.
 */
package com.ralmetix.medicalimaging.bean;

import java.io.Serializable;

public class PostTitles implements Serializable {
    private int id;
    private String post_title;

    public void setId(int id) {
        this.id = id;
    }

    public String getPost_title() {
        return post_title;
    }

    public void setPost_title(String post_title) {
        this.post_title = post_title;
    }
}
