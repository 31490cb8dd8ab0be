/*
 * Holds one expert's profile and follow data as private fields, each with a plain getter and
 * setter. Nothing is validated, converted or derived: every value is returned exactly as stored,
 * so unset strings read as null and unset ints as 0.
 */
package com.ralmetix.medicalimaging.bean.forum;

/**
 * Flag-like values such as is_expert, following_status, is_new, is_service and is_full are ints
 * here, while verified_status, admin_level and user_level are strings, so comparisons must match
 * each field's type.
 */
public class AttentionExpertBean {
    private String truename;
    private String username;
    private String specialty;
    /**
     * addtime is kept as text; this class never parses it as a time.
     */
    private String addtime;
    /**
     * followers is a plain count and starts at 0 until it is set.
     */
    private int followers;
    private int is_expert;
    private String user_level;
    private String head_ico;
    private String practice_hospital;
    private String post_title;
    private String expert_info;
    private String verified_status;
    private String admin_level;
    private int following_status;
    private String sortLetters;  //显示数据拼音的首字母
    private int is_new;
    private String experience;
    private int is_service; //是否可使用定制服务，1=能使用，0=不能使用
    /**
     * fee is text, so callers must parse it before doing arithmetic; a null or non-numeric value
     * passes through unchanged.
     */
    private String fee; //明医币定制金额
    private String department;
    /**
     * consult_count is an int count that is never updated here except through its setter.
     */
    private int consult_count; //咨询量
    private int is_full;    //是否可以发起免费咨询
    /**
     * sortLetters is not derived from truename or username in this class; it stays null until
     * setSortLetters is called.
     */
    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public String getTruename() {
        return truename;
    }

    public void setTruename(String truename) {
        this.truename = truename;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getSpecialty() {
        return specialty;
    }

    public void setSpecialty(String specialty) {
        this.specialty = specialty;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public int getFollowers() {
        return followers;
    }

    public void setFollowers(int followers) {
        this.followers = followers;
    }

    public int getIs_expert() {
        return is_expert;
    }

    public void setIs_expert(int is_expert) {
        this.is_expert = is_expert;
    }

    public String getUser_level() {
        return user_level;
    }

    public void setUser_level(String user_level) {
        this.user_level = user_level;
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

    public String getPost_title() {
        return post_title;
    }

    public void setPost_title(String post_title) {
        this.post_title = post_title;
    }

    public String getExpert_info() {
        return expert_info;
    }

    public void setExpert_info(String expert_info) {
        this.expert_info = expert_info;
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

    public int getFollowing_status() {
        return following_status;
    }

    public void setFollowing_status(int following_status) {
        this.following_status = following_status;
    }

    public int getIs_new() {
        return is_new;
    }

    public void setIs_new(int is_new) {
        this.is_new = is_new;
    }

    public String getExperience() {
        return experience;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }

    public int getIs_service() {
        return is_service;
    }

    public void setIs_service(int is_service) {
        this.is_service = is_service;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public int getConsult_count() {
        return consult_count;
    }

    public void setConsult_count(int consult_count) {
        this.consult_count = consult_count;
    }

    public int getIs_full() {
        return is_full;
    }

    public void setIs_full(int is_full) {
        this.is_full = is_full;
    }
}
