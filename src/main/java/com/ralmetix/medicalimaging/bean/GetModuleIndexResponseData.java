/*
 * One entry of a module index: identifying fields (id, type, class_type, pipe_id), display fields
 * (img_url, title, name, info) and link fields (js, url, url_prefix). All eleven are strings with
 * getters only, so the entry is read-only once filled.
 */
package com.ralmetix.medicalimaging.bean;

import java.io.Serializable;

public class GetModuleIndexResponseData implements Serializable {
    private String id;
    private String type;
    private String class_type;
    private String pipe_id;
    private String img_url;
    private String title;
    private String name;
    private String info;
    private String js;
    private String url;
    private String url_prefix;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getClass_type() {
        return class_type;
    }

    public String getPipe_id() {
        return pipe_id;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public String getInfo() {
        return info;
    }

    public String getJs() {
        return js;
    }

    public String getUrl() {
        return url;
    }

    public String getUrl_prefix() {
        return url_prefix;
    }
}
