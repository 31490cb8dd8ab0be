/*
 * One named section of a disease detail: name, content text and key, all plain mutable strings
 * with no checks or defaults.
 */
package com.ralmetix.medicalimaging.bean;

import java.io.Serializable;

public class DiseaseDetailContent implements Serializable {
    private String name;
    private String content;
    private String key;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
