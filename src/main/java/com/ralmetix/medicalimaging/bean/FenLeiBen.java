/*
 * Holds one category entry read from a JSON object; ELianTiFenLeiResponse creates one for each
 * count, group and doctor entry. The constructor copies each known key into a field. equals and
 * hashCode define identity over a subset of those fields, so instances can be compared or used as
 * hash keys by content.
 */
package com.ralmetix.medicalimaging.bean;

import org.json.JSONObject;

public class FenLeiBen {
    private String uid;

    private String thread;
    private String principal_phone;
    private String id;
    private String parent_id;
    private String sort;
    private String thread_name;
    private int type_weight_count;
    private int action_count;
    /**
     * The constructor does not read this field, so it stays 0 until setAction is called; it still
     * counts in equals and hashCode.
     */
    private int action;

    /**
     * A null object leaves every String field null and every int 0. Otherwise a missing key
     * becomes "" through optString and 0 through optInt, so the String fields are non-null until a
     * setter changes them.
     */
    public FenLeiBen(JSONObject json) {
        if (json != null) {
            id = json.optString("id");
            uid = json.optString("uid");
            thread = json.optString("thread");
            principal_phone = json.optString("principal_phone");
            parent_id = json.optString("parent_id");
            sort = json.optString("sort");
            thread_name = json.optString("thread_name");
            type_weight_count = json.optInt("type_weight_count");
            action_count = json.optInt("action_count");
        }
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getThread() {
        return thread;
    }

    public void setThread(String thread) {
        this.thread = thread;
    }

    public String getPrincipal_phone() {
        return principal_phone;
    }

    public void setPrincipal_phone(String principal_phone) {
        this.principal_phone = principal_phone;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getParent_id() {
        return parent_id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getThread_name() {
        return thread_name;
    }

    public void setThread_name(String thread_name) {
        this.thread_name = thread_name;
    }

    public int getType_weight_count() {
        return type_weight_count;
    }

    public void setType_weight_count(int type_weight_count) {
        this.type_weight_count = type_weight_count;
    }

    public int getAction_count() {
        return action_count;
    }

    public void setAction_count(int action_count) {
        this.action_count = action_count;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    /**
     * Compares id, parent_id, sort, thread_name and the three int fields, and treats two nulls as
     * equal. uid, thread and principal_phone are ignored, so entries that differ only in those
     * fields are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FenLeiBen fenLeiBen = (FenLeiBen) o;

        if (type_weight_count != fenLeiBen.type_weight_count) return false;
        if (action_count != fenLeiBen.action_count) return false;
        if (action != fenLeiBen.action) return false;
        if (id != null ? !id.equals(fenLeiBen.id) : fenLeiBen.id != null) return false;
        if (parent_id != null ? !parent_id.equals(fenLeiBen.parent_id) : fenLeiBen.parent_id != null)
            return false;
        if (sort != null ? !sort.equals(fenLeiBen.sort) : fenLeiBen.sort != null) return false;
        return thread_name != null ? thread_name.equals(fenLeiBen.thread_name) : fenLeiBen.thread_name == null;

    }

    /**
     * Hashes exactly the fields that equals compares, folding each into the total with
     * multiply-by-31, so equal objects get equal hashes. A null field adds 0.
     */
    @Override
    public int hashCode() {
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (parent_id != null ? parent_id.hashCode() : 0);
        result = 31 * result + (sort != null ? sort.hashCode() : 0);
        result = 31 * result + (thread_name != null ? thread_name.hashCode() : 0);
        result = 31 * result + type_weight_count;
        result = 31 * result + action_count;
        result = 31 * result + action;
        return result;
    }
}
