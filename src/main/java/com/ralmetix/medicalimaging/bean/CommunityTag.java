/*
 * A mutable tree node: each tag may hold child tags of the same type in list, so nesting has no
 * fixed depth here.
 */
package com.ralmetix.medicalimaging.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A community tab/tag as ParsePostData reads it: name, the raw "param" value, type, url and its child tags.
 */
public class CommunityTag implements Serializable {
    private String name;
    /**
     * Typed Object because the value is kept raw; callers must check its runtime type before use.
     */
    private Object param;
    private String type;
    private String url;
    /**
     * Declared as ArrayList, and null for a tag whose children were never set.
     */
    private ArrayList<CommunityTag> list;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Object getParam() {
        return param;
    }

    public void setParam(Object param) {
        this.param = param;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public ArrayList<CommunityTag> getList() {
        return list;
    }

    public void setList(ArrayList<CommunityTag> list) {
        this.list = list;
    }
}
