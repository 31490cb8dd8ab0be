/*
 * Plain holder for one expert's profile fields, each private and reached only through an unchecked
 * getter and setter pair. Unlike the Case beans it does not implement Serializable and has no
 * toString. Instances are gathered in the specialist_list of CommunityVideo.
 */
package com.ralmetix.medicalimaging.bean;

public class CommunityExpert {
    /**
     * id is a String, not a number, so comparisons between experts must use equals rather than ==.
     */
    private String id;
    private String username;
    private String truename;
    private String head_ico;
    private String post_title;
    /**
     * follow_status and isinside are ints that start at 0, so an unset value cannot be told apart
     * from an explicit 0.
     */
    private int follow_status;
    /**
     * A String here, while UserInfoBean in AllFavouriteResponseData holds is_expert as an int;
     * copying between them needs Integer.parseInt with a guard for null or non-digit text.
     */
    private String is_expert;
    private String practice_hospital;
    private String specialty_name;
    /**
     * verified_status and admin_level are Strings, and no set of allowed values is checked here.
     */
    private String verified_status;
    private String thread;
    private String admin_level;
    private String sex;
    private int isinside;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getTruename() {
        return truename;
    }

    public void setTruename(String truename) {
        this.truename = truename;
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

    public String getIs_expert() {
        return is_expert;
    }

    public void setIs_expert(String is_expert) {
        this.is_expert = is_expert;
    }

    public String getPractice_hospital() {
        return practice_hospital;
    }

    public void setPractice_hospital(String practice_hospital) {
        this.practice_hospital = practice_hospital;
    }

    public String getSpecialty_name() {
        return specialty_name;
    }

    public void setSpecialty_name(String specialty_name) {
        this.specialty_name = specialty_name;
    }

    public String getVerified_status() {
        return verified_status;
    }

    public void setVerified_status(String verified_status) {
        this.verified_status = verified_status;
    }

    public String getThread() {
        return thread;
    }

    public void setThread(String thread) {
        this.thread = thread;
    }

    public String getAdmin_level() {
        return admin_level;
    }

    public void setAdmin_level(String admin_level) {
        this.admin_level = admin_level;
    }

    public int getFollow_status() {
        return follow_status;
    }

    public void setFollow_status(int follow_status) {
        this.follow_status = follow_status;
    }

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
}
