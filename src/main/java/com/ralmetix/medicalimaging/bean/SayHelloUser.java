/*
 * Holds one entry of a greeting list: the other user's profile, expert and follow fields together
 * with the message, its read flag and two user ids. Values go in through setters with no checks
 * and no derived fields. It does not implement Serializable, unlike InviteUserBean, so it cannot
 * be handed on as a Serializable Intent extra.
 */
package com.ralmetix.medicalimaging.bean;

/**
 * 打招呼模块的数据
 */
public class SayHelloUser {
    /**
     * admin_level, follow_status and verified_status are Strings here, while InviteUserBean holds
     * the same names as ints, so values cannot be copied between the two without conversion.
     */
    private String admin_level;
    private String expert_info;
    private String follow_status;
    private String head_ico;
    private String is_expert;
    /**
     * is_new_hello is a String flag, so it reads as null, not false, when never set.
     */
    private String is_new_hello;
    /**
     * isinside and isread are ints that default to 0, so an explicit 0 cannot be told apart from a
     * value never supplied.
     */
    private int isinside;
    private int isread;
    private String message;
    private String post_title;
    private String practice_hospital;
    private String sex;
    private String specialty_name;
    private String thread;


    private String truename;
    /**
     * uid1 and uid2 are kept as Strings, with no rule here about which is which or that they
     * differ.
     */
    private String uid1;
    private String uid2;
    /**
     * username and truename are separate fields; nothing here falls back from one to the other
     * when either is empty.
     */
    private String username;
    private String verified_status;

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

    public int getIsread() {
        return isread;
    }

    public void setIsread(int isread) {
        this.isread = isread;
    }

    public String getUid1() {
        return uid1;
    }

    public void setUid1(String uid1) {
        this.uid1 = uid1;
    }

    public String getUid2() {
        return uid2;
    }

    public void setUid2(String uid2) {
        this.uid2 = uid2;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getIs_new_hello() {
        return is_new_hello;
    }

    public void setIs_new_hello(String is_new_hello) {
        this.is_new_hello = is_new_hello;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getSpecialty_name() {
        return specialty_name;
    }

    public void setSpecialty_name(String specialty_name) {
        this.specialty_name = specialty_name;
    }

    public String getHead_ico() {
        return head_ico;
    }

    public void setHead_ico(String head_ico) {
        this.head_ico = head_ico;
    }

    public String getPractice_hospital() {
        return practice_hospital;
    }

    public void setPractice_hospital(String practice_hospital) {
        this.practice_hospital = practice_hospital;
    }

    public String getVerified_status() {
        return verified_status;
    }

    public void setVerified_status(String verified_status) {
        this.verified_status = verified_status;
    }

    public String getAdmin_level() {
        return admin_level;
    }

    public void setAdmin_level(String admin_level) {
        this.admin_level = admin_level;
    }

    public String getIs_expert() {
        return is_expert;
    }

    public void setIs_expert(String is_expert) {
        this.is_expert = is_expert;
    }

    public String getTruename() {
        return truename;
    }

    public void setTruename(String truename) {
        this.truename = truename;
    }

    public String getExpert_info() {
        return expert_info;
    }

    public void setExpert_info(String expert_info) {
        this.expert_info = expert_info;
    }

    public String getPost_title() {
        return post_title;
    }

    public void setPost_title(String post_title) {
        this.post_title = post_title;
    }

    public String getThread() {
        return thread;
    }

    public void setThread(String thread) {
        this.thread = thread;
    }

    public String getFollow_status() {
        return follow_status;
    }

    public void setFollow_status(String follow_status) {
        this.follow_status = follow_status;
    }
}
