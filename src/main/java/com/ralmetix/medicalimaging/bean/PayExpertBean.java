/*
 * Carries one expert's profile and payment details, all as Strings, through getters and setters
 * with no logic of its own. Unlike several beans beside it, it does not implement Serializable, so
 * it cannot be handed on through Java serialization. The fields keep snake_case names, apart from
 * payStr, so a mapper matching on names reads keys such as head_ico and fee_zjpost directly.
 */
package com.ralmetix.medicalimaging.bean;

public class PayExpertBean {

    private String truename;
    private String post_title;
    private String invite_thread;
    private String username; //名字
    private String head_ico;
    private String practice_hospital;
    private String expert_info;
    /**
     * is_full, is_expert and user_level are Strings rather than booleans or ints, so callers
     * compare text, and a missing value reads as null, not as false or 0.
     */
    private String is_full;
    private String is_expert; //是不是专家
    private String user_level;
    /**
     * fee_zjpost is a String, so any arithmetic on the fee needs parsing first, and a null or
     * non-numeric value must be handled at that point.
     */
    private String fee_zjpost;
    /**
     * payStr and qr_image are stored exactly as set; nothing here builds or checks them.
     */
    private String payStr;
    private String qr_image;
    private String id; //专家id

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

    public String getPost_title() {
        return post_title;
    }

    public void setPost_title(String post_title) {
        this.post_title = post_title;
    }

    public String getInvite_thread() {
        return invite_thread;
    }

    public void setInvite_thread(String invite_thread) {
        this.invite_thread = invite_thread;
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

    public String getExpert_info() {
        return expert_info;
    }

    public void setExpert_info(String expert_info) {
        this.expert_info = expert_info;
    }

    public String getIs_full() {
        return is_full;
    }

    public void setIs_full(String is_full) {
        this.is_full = is_full;
    }

    public String getIs_expert() {
        return is_expert;
    }

    public void setIs_expert(String is_expert) {
        this.is_expert = is_expert;
    }

    public String getUser_level() {
        return user_level;
    }

    public void setUser_level(String user_level) {
        this.user_level = user_level;
    }

    public String getFee_zjpost() {
        return fee_zjpost;
    }

    public void setFee_zjpost(String fee_zjpost) {
        this.fee_zjpost = fee_zjpost;
    }

    public String getPayStr() {
        return payStr;
    }

    public void setPayStr(String payStr) {
        this.payStr = payStr;
    }

    public String getQr_image() {
        return qr_image;
    }

    public void setQr_image(String qr_image) {
        this.qr_image = qr_image;
    }
}
