/*
 * One special subject: id, title, show_time, and two lists, subRecommends of SubRecommend and
 * normalList of SpecialSubjectNormalListItem. All fields are mutable and both lists stay null
 * until set, so callers must check them before iterating.
 */
package com.ralmetix.medicalimaging.bean;

import java.io.Serializable;
import java.util.List;

public class SpecialSubjectData implements Serializable {
    private String id;
    private String title;
    /**
     * Kept as text; nothing here parses it into a time.
     */
    private String show_time;
    private List<SubRecommend> subRecommends;
    private List<SpecialSubjectNormalListItem> normalList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShow_time() {
        return show_time;
    }

    public void setShow_time(String show_time) {
        this.show_time = show_time;
    }

    public List<SubRecommend> getSubRecommends() {
        return subRecommends;
    }

    public void setSubRecommends(List<SubRecommend> subRecommends) {
        this.subRecommends = subRecommends;
    }

    public List<SpecialSubjectNormalListItem> getNormalList() {
        return normalList;
    }

    public void setNormalList(List<SpecialSubjectNormalListItem> normalList) {
        this.normalList = normalList;
    }
}
