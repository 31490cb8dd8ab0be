/*
 * One classification entry with id, ch_part_name and images_thumb, all read-only strings, plus an
 * int type that can be set afterwards.
 */
package com.ralmetix.medicalimaging.bean;

import java.io.Serializable;

public class LesionClassify implements Serializable {
    private String id;
    private String ch_part_name;
    private String images_thumb;
    private int type;

    public String getId() {
        return id;
    }

    public String getCh_part_name() {
        return ch_part_name;
    }

    public String getImages_thumb() {
        return images_thumb;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
