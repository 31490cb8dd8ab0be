/*
 * Plain holder for one group member's profile: identity, messaging account fields, professional
 * details, role codes and follow state. All fields are Strings except isinside, the only int, and
 * there is no logic beyond getters and setters.
 */
package com.ralmetix.medicalimaging.bean;

public class GroupMemberInfo {

	private String sex;//性别 0-未填写,1-男,2-女

	/**
	 * Because isinside is an int, it defaults to 0 when unset, which is outside the listed codes 1
	 * to 3.
	 */
	private int isinside;//用于区分身份 1:管理员 2:创建人 3:常居成员
	private String id;
	private String jm_region;//环信的region
	private String jm_username;//环信的username

	/**
	 * These accessors come before jm_nickname's declaration; member placement has no effect in
	 * Java.
	 */
	public String getJm_nickname() {
		return jm_nickname;
	}

	public void setJm_nickname(String jm_nickname) {
		this.jm_nickname = jm_nickname;
	}

	private String jm_nickname;//环信的nickname
	private String username;
	private String specialty_name;//专业领域
	private String head_ico;//头像
	private String practice_hospital;//执业医院

	/**
	 * Per the comments, admin_level uses "0" for the creator while isinside uses 2, so the two
	 * fields follow different numberings and must not be compared directly.
	 */
	private String admin_level;//0创建人 1普通管理员 2待审核管理员 3无权

	/**
	 * Compare with the text "1"; the field is a String, not a boolean.
	 */
	private String is_expert;//是否是认证用户，"1"为认证用户

	private String truename;//真实姓名

	/**
	 * Several entries share this one String, separated by ";", so split it before showing them one
	 * by one.
	 */
	private String expert_info;//擅长领域 多个用分号分隔

	private String post_title;//职称

	private String thread;
	/**
	 * The codes are Strings, so checks compare against "0", "1" or "2" as text.
	 */
	private String follow_status;//关注状态 0未关注 1关注 2互相关注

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

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getJm_region() {
		return jm_region;
	}

	public void setJm_region(String jm_region) {
		this.jm_region = jm_region;
	}

	public String getJm_username() {
		return jm_username;
	}

	public void setJm_username(String jm_username) {
		this.jm_username = jm_username;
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

	/**
	 * mlv and verified_status are declared mid-class next to their accessors; both hold String
	 * codes compared as text.
	 */
	private String mlv;//	2:眉灯医师助理 0:羽翼未丰
	private String verified_status;//0:未认证 1:医学认证 2:翔医认证▲

	public String getMlv() {
		return mlv;
	}

	public void setMlv(String mlv) {
		this.mlv = mlv;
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
