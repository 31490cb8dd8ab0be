/*
 * One home-page entry: an int class_type, an image url, a name and a Resource. class_type and
 * resource can be reassigned after parsing, while img_url and name are read-only here.
 */
package com.ralmetix.medicalimaging.bean.isearch;

import com.ralmetix.medicalimaging.bean.Resource;
import java.io.Serializable;

public class HomePageResponseData implements Serializable {
    /**
     * An int field, so it reads as 0 until a value is assigned.
     */
    private int class_type;
    private String img_url;
    private String name;
    private Resource resource;

    public int getClass_type() {
        return class_type;
    }

    public void setClass_type(int class_type) {
        this.class_type = class_type;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getName() {
        return name;
    }

    public Resource getResource() {
        return resource;
    }

    public void setResource(Resource resource) {
        this.resource = resource;
    }
}
