/*
 * Holds one user's profile as a serializable set of fields, filled and read through plain setters
 * and getters with no required call order and no checks across fields. Almost every value is kept
 * as a raw String, so numbers such as points, age or experience must be parsed by whoever reads
 * them. Only getWallet_balance changes what it returns, turning an unset balance into "0". Field
 * declarations sit scattered among the accessors, which has no effect at runtime.
 */
package com.ralmetix.medicalimaging.bean.usercenter;

import android.text.TextUtils;

import java.io.Serializable;

public class UserInfoDetail implements Serializable {

	/**
	 * Fixed so that instances written by Java serialization can still be read after edits to the
	 * class. Changing this value makes previously serialized copies fail to load with
	 * InvalidClassException. Default serialization also matches fields by name, so renaming a
	 * field drops its stored value from old copies.
	 */
	private static final long serialVersionUID = -1961395642567197623L;
	private String id;
	private String head_ico; // 头像
	private String username; // 用户名
	private String verified_status; // 用户认证状态
	private String email; // 邮箱
	private String sex; // 用戶的性別
	/**
	 * Explicitly starts at 0, the same value an unset int would have, so a profile never given a
	 * level reports 0.
	 */
	private int level = 0;
	private String eid;
	private String jfpoints; // 用户积分
	private String zip_code; // 邮编
	private String age;
	private String academy; // 毕业院校
	private String year_admission;
	private String exp_value;// 经验值
	private String exp_level;// 等级
	private String is_show_truename;// 是否在病例讨论中显示真实姓名
	private String hospital_code;//院区的id
	/**
	 * An int, unlike most flags here, so it reads 0 until it is set, never null.
	 */
	private int show_phone;
	private String adorn_badge;

	public int getShow_phone() {
		return show_phone;
	}

	public void setShow_phone(int show_phone) {
		this.show_phone = show_phone;
	}

	public String getAdorn_badge() {
		return adorn_badge;
	}

	public void setAdorn_badge(String adorn_badge) {
		this.adorn_badge = adorn_badge;
	}

	public String getEid() {
		return eid;
	}

	public void setEid(String eid) {
		this.eid = eid;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getLevel() {
		return level;
	}

	/**
	 * Declared mid-class but an ordinary instance field; like the other ints it reads 0 until
	 * setIsinside is called.
	 */
	private int isinside;

	public int getIsinside() {
		return isinside;
	}

	public void setIsinside(int isinside) {
		this.isinside = isinside;
	}
	/**
	 * Returns "0" whenever the stored balance is null or the empty string, since TextUtils.isEmpty
	 * treats both as empty; any other text, even a lone space, passes through unchanged. For
	 * example, after setWallet_balance(null) this returns "0", and after setWallet_balance("12.5")
	 * it returns "12.5". The setter stores the raw value, so the fallback is applied on every
	 * read, not when the value is assigned.
	 */
	public String getWallet_balance() {
		return TextUtils.isEmpty(wallet_balance) ? "0" : wallet_balance;
	}

	public String getEducation() {
		return education;
	}

	public void setEducation(String education) {
		this.education = education;
	}

	private String wallet_balance;// 账号金额
	private String education; // 学历

	public void setWallet_balance(String wallet_balance) {
		this.wallet_balance = wallet_balance;
	}

	public String getJfpoints() {
		return jfpoints;
	}

	public void setJfpoints(String jfpoints) {
		this.jfpoints = jfpoints;
	}

	private String is_expert; // 专家/达人标识

	public String getIs_expert() {
		return is_expert;
	}

	public void setIs_expert(String is_expert) {
		this.is_expert = is_expert;
	}

	public String getZip_code() {
		return zip_code;
	}

	public void setZip_code(String zip_code) {
		this.zip_code = zip_code;
	}

	public String getPractice_hospital() {
		return practice_hospital;
	}

	public void setPractice_hospital(String practice_hospital) {
		this.practice_hospital = practice_hospital;
	}

	private String practice_hospital; // 执业医院
	private String cellphone; // 用戶的電話號碼

	public String getCellphone() {
		return cellphone;
	}

	public void setCellphone(String cellphone) {
		this.cellphone = cellphone;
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

	private String admin_level;// 版主等级

	public String getId() {

		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getHead_ico() {
		return head_ico;
	}

	public void setHead_ico(String head_ico) {
		this.head_ico = head_ico;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getSpecialty_code() {
		return specialty_code;
	}

	public void setSpecialty_code(String specialty_code) {
		this.specialty_code = specialty_code;
	}

	public String getSpecialty() {
		return specialty;
	}

	public void setSpecialty(String specialty) {
		this.specialty = specialty;
	}

	public String getThread() {
		return thread;
	}

	public void setThread(String thread) {
		this.thread = thread;
	}

	public String getThread_name() {
		return thread_name;
	}

	public void setThread_name(String thread_name) {
		this.thread_name = thread_name;
	}

	private String specialty_code; // 科室代码
	private String specialty; // 科室(用戶的所屬科室)
	private String thread; // 版块id 用戶的所屬板块
	private String thread_name; // 版块名称

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getAcademy() {
		return academy;
	}

	public void setAcademy(String academy) {
		this.academy = academy;
	}

	public String getYear_admission() {
		return year_admission;
	}

	public void setYear_admission(String year_admission) {
		this.year_admission = year_admission;
	}

	public String getMajor() {
		return major;
	}

	public void setMajor(String major) {
		this.major = major;
	}

	public String getHospital() {
		return hospital;
	}

	public void setHospital(String hospital) {
		this.hospital = hospital;
	}

	public String getPost_title() {
		return post_title;
	}

	public void setPost_title(String post_title) {
		this.post_title = post_title;
	}

	private String major; // 专业
	private String hospital; // 医院
	private String post_title; // 职称

	private String isBound; // 是否绑定了设备

	public String getIsBound() {
		return isBound;
	}

	public void setIsBound(String isBound) {
		this.isBound = isBound;
	}

	public String getTruename() {
		return truename;
	}

	public void setTruename(String truename) {
		this.truename = truename;
	}

	private String truename; // 医生姓名

	/**
	 * Returns the stored array itself, not a copy, so changes a caller makes to its rows show up
	 * in this object; it is null until set.
	 */
	public String[][] getExpertInfoList() {
		return expertInfoList;
	}

	/**
	 * Keeps the caller's array reference, so later edits the caller makes to that array are
	 * visible here.
	 */
	public void setExpertInfoList(String[][] expertInfoList) {
		this.expertInfoList = expertInfoList;
	}

	private String[][] expertInfoList; // 专家信息

	public String getExp_value() {
		return exp_value;
	}

	public void setExp_value(String exp_value) {
		this.exp_value = exp_value;
	}

	public String getExp_level() {
		return exp_level;
	}

	public void setExp_level(String exp_level) {
		this.exp_level = exp_level;
	}

	public String getIs_show_truename() {
		return is_show_truename;
	}

	public void setIs_show_truename(String is_show_truename) {
		this.is_show_truename = is_show_truename;
	}

	public String getHospital_code() {
		return hospital_code;
	}

	public void setHospital_code(String hospital_code) {
		this.hospital_code = hospital_code;
	}
	
	
}
