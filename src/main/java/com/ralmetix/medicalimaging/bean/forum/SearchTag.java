/*
 * Pairs a tag id with its tagName, both strings with plain getters and setters; neither value is
 * checked, so either may be null or empty.
 */
package com.ralmetix.medicalimaging.bean.forum;

import java.io.Serializable;

public class SearchTag implements Serializable {
    private String id;
    private String tagName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }
}
