/*
 * Holds two lists, one of SubRecommend and one of SubNormal items, each set and read through plain
 * accessors; both stay null until their setters are called.
 */
package com.ralmetix.medicalimaging.bean;

import java.io.Serializable;
import java.util.List;

public class SubJect implements Serializable {
    private List<SubRecommend> subRecommends;
    private List<SubNormal> subNormals;

    public List<SubRecommend> getSubRecommends() {
        return subRecommends;
    }

    public List<SubNormal> getSubNormals() {
        return subNormals;
    }

    public void setSubRecommends(List<SubRecommend> subRecommends) {
        this.subRecommends = subRecommends;
    }

    public void setSubNormals(List<SubNormal> subNormals) {
        this.subNormals = subNormals;
    }
}
