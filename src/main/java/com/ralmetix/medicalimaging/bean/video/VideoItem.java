/*
 * Maps a lighter video list entry from JSON, holding its id, type, start time, title and live
 * status plus the owning user's name, hospital, post title, icon and status markers. Every field
 * is a String bound by @SerializedName, and the class has only plain accessors, so unlike
 * VideoInfo nothing here interprets vd_type or live_status.
 */
package com.ralmetix.medicalimaging.bean.video;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Serializable without a declared serialVersionUID, so the JVM computes one from the class
 * structure, and adding or removing any field makes earlier serialized instances unreadable.
 */
public class VideoItem implements Serializable {
    @SerializedName("vid")
    private String vid;

    public String getIsExpert() {
        return isExpert;
    }

    public void setIsExpert(String isExpert) {
        this.isExpert = isExpert;
    }

    public String getUser_level() {
        return user_level;
    }

    public void setUser_level(String user_level) {
        this.user_level = user_level;
    }

    /**
     * isExpert, verifiedStatus and adminLevel use camel-case Java names for the snake-case keys
     * is_expert, verified_status and admin_level; here is_expert is a String, while UserLevel
     * keeps an int.
     */
    @SerializedName("is_expert")
    private String isExpert;
    @SerializedName("user_level")
    private String user_level;

    public String getVerifiedStatus() {
        return verifiedStatus;
    }

    public void setVerifiedStatus(String verifiedStatus) {
        this.verifiedStatus = verifiedStatus;
    }

    public String getAdminLevel() {
        return adminLevel;
    }

    public void setAdminLevel(String adminLevel) {
        this.adminLevel = adminLevel;
    }

    @SerializedName("verified_status")
    private String verifiedStatus;
    @SerializedName("admin_level")
     private String adminLevel;
    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getVd_type() {
        return vd_type;
    }

    public void setVd_type(String vd_type) {
        this.vd_type = vd_type;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public String getPost_title() {
        return post_title;
    }

    public void setPost_title(String post_title) {
        this.post_title = post_title;
    }

    public String getHead_ico() {
        return head_ico;
    }

    public void setHead_ico(String head_ico) {
        this.head_ico = head_ico;
    }

    public String getLive_status() {
        return live_status;
    }

    public void setLive_status(String live_status) {
        this.live_status = live_status;
    }

    /**
     * The remaining fields use keys identical to their names, so the annotations only fix those
     * keys against a Gson naming policy that would otherwise rewrite them.
     */
    @SerializedName("vd_type")
    private String vd_type;
    @SerializedName("user_id")
    private String user_id;
    @SerializedName("start_time")
    private String start_time;
    @SerializedName("title")
    private String title;
    @SerializedName("username")
    private String username;
    @SerializedName("practice_hospital")
    private String practice_hospital;
    @SerializedName("post_title")
    private String post_title;
    @SerializedName("head_ico")
    private String head_ico;
    @SerializedName("live_status")
    private String live_status;

}
