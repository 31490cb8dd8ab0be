/*
 * Holds one user's entry in a contribution listing: identity and profile text, follow and expert
 * flags, level, an experience value, and the cb_num and cb_unit pair. Every member is a plain
 * getter and setter pair. Unlike the other user beans here, it is not Serializable, so it cannot
 * be put into an Intent or Bundle as a Serializable extra as it stands.
 */
package com.ralmetix.medicalimaging.bean.usercenter;

public class ContributeBean {

    private  String id;
    /**
     * Primitive int, so a missing value and an explicit 0 read the same.
     */
    private  int follow_status;
    private  String username;
    private  String truename;
    private  String head_ico;
    private  String post_title;
    private  int is_expert;
    private  String practice_hospital;
    /**
     * Named specialty_name here, while ContactUser and AttentionData use specialty, so mapping
     * code must use this name for this bean.
     */
    private  String specialty_name;
    private  String verified_status;
    private  String thread;
    private  String admin_level;
    private  String expert_info;
    /**
     * Primitive int, reading 0 until setLevel is called.
     */
    private int level;	//用户级别
    private String sex;	// 性别
    private int  isinside;	// 是否注册信达
    /**
     * Kept as a String even though level is an int, so parse it before comparing or adding.
     */
    private String exp;	//经验值
	/**
	 * cb_num and cb_unit are independent fields; setting one never updates the other.
	 */
	private String cb_num;
	private String cb_unit;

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

    public int getIs_expert() {
        return is_expert;
    }

    public void setIs_expert(int is_expert) {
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

    public String getExpert_info() {
        return expert_info;
    }

    public void setExpert_info(String expert_info) {
        this.expert_info = expert_info;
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

    public String getExp() {
        return exp;
    }

    public void setExp(String exp) {
        this.exp = exp;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

	public String getCb_num() {
		return cb_num;
	}

	public void setCb_num(String cb_num) {
		this.cb_num = cb_num;
	}

	public String getCb_unit() {
		return cb_unit;
	}

	public void setCb_unit(String cb_unit) {
		this.cb_unit = cb_unit;
	}
}
