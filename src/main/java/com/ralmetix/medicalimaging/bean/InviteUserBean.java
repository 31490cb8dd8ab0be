/*
 * Carries one user record with profile, level and follow fields as a Serializable value with
 * getters and setters and no further logic. The fields keep their snake_case names, so a mapper
 * that matches by field name sees keys such as head_ico and practice_hospital unchanged. _id and
 * addtime are long, the levels and statuses are int, and followers and is_expert are Strings.
 */
package com.ralmetix.medicalimaging.bean;

import java.io.Serializable;

public class InviteUserBean implements Serializable {
    /**
     * Fixing serialVersionUID at 1 keeps earlier serialized forms readable after fields are added,
     * as long as the changes stay compatible.
     */
    private static final long serialVersionUID = 1L;


    private String followers;
    private String is_expert;
    /**
     * _id and addtime are long, so values beyond the int range fit, and both read as 0 when never
     * set.
     */
    private long _id;
    private String head_ico;
    private String post_title;
    private String sex;
    private int isinside;
    private String username;
    private String practice_hospital;
    private String thread_name;
    private int user_level;
    private int verified_status;
    private int admin_level;
    private long addtime;
    private int follow_status;
    /**
     * isFans is the only field with an explicit default, and false is what Java would give anyway;
     * its accessors are named isFans and setFans rather than after the field.
     */
    private boolean isFans = false;

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public int getIsinside() {
        return isinside;
    }

    public void setIsinside(int isinside) {
        this.isinside = isinside;
    }

    public String getFollowers() {
        return followers;
    }

    public void setFollowers(String followers) {
        this.followers = followers;
    }

    public String getIs_expert() {
        return is_expert;
    }

    public void setIs_expert(String is_expert) {
        this.is_expert = is_expert;
    }

    /**
     * The accessors keep the leading underscore, giving get_id and set_id.
     */
    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    public String getHead_ico() {
        return head_ico;
    }

    public void setHead_ico(String head_ico) {
        this.head_ico = head_ico;
    }

    public String getPost_title() {
        return post_title;
    }

    public void setPost_title(String post_title) {
        this.post_title = post_title;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPractice_hospital() {
        return practice_hospital;
    }

    public void setPractice_hospital(String practice_hospital) {
        this.practice_hospital = practice_hospital;
    }

    public String getThread_name() {
        return thread_name;
    }

    public void setThread_name(String thread_name) {
        this.thread_name = thread_name;
    }

    public int getUser_level() {
        return user_level;
    }

    public void setUser_level(int user_level) {
        this.user_level = user_level;
    }

    public int getVerified_status() {
        return verified_status;
    }

    public void setVerified_status(int verified_status) {
        this.verified_status = verified_status;
    }

    public int getAdmin_level() {
        return admin_level;
    }

    public void setAdmin_level(int admin_level) {
        this.admin_level = admin_level;
    }


    public long getAddtime() {
        return addtime;
    }

    public void setAddtime(long addtime) {
        this.addtime = addtime;
    }

    public int getFollow_status() {
        return follow_status;
    }

    public void setFollow_status(int follow_status) {
        this.follow_status = follow_status;
    }

    public boolean isFans() {
        return isFans;
    }

    public void setFans(boolean fans) {
        isFans = fans;
    }
}
