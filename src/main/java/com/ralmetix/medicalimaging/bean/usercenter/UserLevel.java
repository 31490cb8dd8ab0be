/*
 * Carries a user's display data (identity, title, hospital, expert and moderator markers, follow
 * state and experience level) through plain accessors with no logic. Unlike UserInfoDetail it does
 * not implement Serializable, so it cannot be passed where Java serialization is required.
 */
package com.ralmetix.medicalimaging.bean.usercenter;

public class UserLevel {

	private String id;
	private String username; // 用户名
	private String truename;
	private String head_ico; // 头像
	private String post_title; // 职称
	/**
	 * Explicitly 0, so an object whose expert flag is never set reads 0; it is an int here, while
	 * UserInfoDetail keeps a field of the same name as a String.
	 */
	private int is_expert = 0; // 专家
	private String practice_hospital; // 医院
	private String specialty_name; // 科室
	private String verified_status; // 认证状态
	private String thread; // 板块id
	private String admin_level;// 版主等级
	private String expert_info; // 达人信息
	/**
	 * An int, so an unset follow state reads 0 rather than null.
	 */
	private int follow_status; // 关注状态
	private String sex;// 性别
	/**
	 * Also an int flag that stays 0 until set.
	 */
	private int isinside;//是否为内部员工
	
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

	/**
	 * exp, level_pre and level_nex are Strings while level is an int, so any arithmetic between
	 * the current experience and the neighbouring level values needs the strings parsed first, and
	 * a null or non-numeric value makes that parse throw.
	 */
	private String exp;//经验值
	private int level;//等级
	private String level_pre;//上一等级经验值
	private String level_nex;//下一等级经验值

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

	public String getLevel_pre() {
		return level_pre;
	}

	public void setLevel_pre(String level_pre) {
		this.level_pre = level_pre;
	}

	public String getLevel_nex() {
		return level_nex;
	}

	public void setLevel_nex(String level_nex) {
		this.level_nex = level_nex;
	}
}
