/*
 * Holds one user row from a user search: profile text, follow, expert, invite and visibility
 * flags, and a fee and capacity value. It is Serializable. Apart from toString and a static
 * accessor for the serialization id, every member is a plain getter or setter, so nothing is
 * derived or validated. Int fields such as is_full and follow_status read 0 when never set, so an
 * unset is_full cannot be told apart from "not full".
 */
package com.ralmetix.medicalimaging.bean.usercenter;

import java.io.Serializable;

public class SearchUser implements Serializable{
	private static final long serialVersionUID = -7039542909813666998L;
	private String id;
	private String username;
	private String specialty_name;
	/**
	 * Primitive int, so a missing value reads as 0.
	 */
	private int follow_status;
	private String verified_status;
	private String admin_level;
	private String head_ico;
	private String thread;
	private String registrationID;//极光推送
	private String is_show;// 0 是需要显示 1是隐藏
    /**
     * A boolean kept apart from the String is_invited. setInvited and isInvited touch only this
     * field, and setIs_invited touches only the String, so the two can disagree.
     */
    private boolean  isInvited;
    private String expert_info; //专家信息
    private String practice_hospital;   // 医院
    private String post_title;  //  职位
    private String  truename;   // 真实姓名
	private int is_expert;	// 是否是开放平台专家
    /**
     * Stored and returned as given, with no format check.
     */
    private  String cellphone;

    private String is_invited;
    private String sex;	// 性别
    private int  isinside;	// 是否注册信达


    private String is_new;
    private int is_full;//医生是否已满   0  没满   1 以满
    /**
     * Kept as a String; parse it before any arithmetic, and expect null when never set.
     */
    private String fee;


    public String getIs_invited() {
		return is_invited;
	}

	public void setIs_invited(String is_invited) {
		this.is_invited = is_invited;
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
	public int getIs_expert() {
		return is_expert;
	}
	public void setIs_expert(int is_expert) {
		this.is_expert = is_expert;
	}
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

	public String getSpecialty_name() {
		return specialty_name;
	}

	public void setSpecialty_name(String specialty_name) {
		this.specialty_name = specialty_name;
	}

	public int getFollow_status() {
		return follow_status;
	}

	public void setFollow_status(int follow_status) {
		this.follow_status = follow_status;
	}

	public String getHead_ico() {
		return head_ico;
	}

	public void setHead_ico(String head_ico) {
		this.head_ico = head_ico;
	}

	public String getThread() {
		return thread;
	}

	public void setThread(String thread) {
		this.thread = thread;
	}



	public String getRegistrationID() {
		return registrationID;
	}
	public void setRegistrationID(String registrationID) {
		this.registrationID = registrationID;
	}
	public String getIs_show() {
		return is_show;
	}
	public void setIs_show(String is_show) {
		this.is_show = is_show;
	}
	/**
	 * Static, so it returns the class constant and needs no instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	/**
	 * The getter and setter drop the field's is prefix, giving isInvited() and
	 * setInvited(boolean).
	 */
	public boolean isInvited() {
		return isInvited;
	}
	public void setInvited(boolean isInvited) {
		this.isInvited = isInvited;
	}

	public String getExpert_info() {
		return expert_info;
	}
	public void	setExpert_info(String expert_info) {
		this.expert_info	=	expert_info;
	}
	public String getPractice_hospital() {
		return practice_hospital;
	}
	public void	setPractice_hospital(String practice_hospital) {
		this.practice_hospital	=	practice_hospital;
	}
	
	public String getPost_title() {
		return post_title;
	}
	public void	setPost_title(String post_title) {
		this.post_title	=	post_title;
	}
	
	public String getTruename() {
		return truename;
	}
	public void	setTruename(String truename) {
		this.truename	=	truename;
	}

	public String getCellphone() {
		return cellphone;
	}

	public void setCellphone(String cellphone) {
		this.cellphone = cellphone;
	}

	public String getIs_new() {
		return is_new;
	}

	public void setIs_new(String is_new) {
		this.is_new = is_new;
	}

	public int getIs_full() {
		return is_full;
	}

	public void setIs_full(int is_full) {
		this.is_full = is_full;
	}

	public String getFee() {
		return fee;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}

	/**
	 * Prints every field except is_invited, sex and isinside, so logged rows will not show those
	 * values.
	 */
	@Override
	public String toString() {
		return "SearchUser{" +
				"id='" + id + '\'' +
				", username='" + username + '\'' +
				", specialty_name='" + specialty_name + '\'' +
				", follow_status=" + follow_status +
				", verified_status='" + verified_status + '\'' +
				", admin_level='" + admin_level + '\'' +
				", head_ico='" + head_ico + '\'' +
				", thread='" + thread + '\'' +
				", registrationID='" + registrationID + '\'' +
				", is_show='" + is_show + '\'' +
				", isInvited=" + isInvited +
				", expert_info='" + expert_info + '\'' +
				", practice_hospital='" + practice_hospital + '\'' +
				", post_title='" + post_title + '\'' +
				", truename='" + truename + '\'' +
				", is_expert=" + is_expert +
				", cellphone='" + cellphone + '\'' +
				", is_new='" + is_new + '\'' +
				", is_full=" + is_full +
				", fee='" + fee + '\'' +
				'}';
	}
}
