/*
 * Holds one expert's profile and relation fields as a mutable record. Each private field has a
 * getter that returns it unchanged and a setter that overwrites it, with no validation and no
 * derived values.
 */
package com.ralmetix.medicalimaging.bean.forum;

import java.io.Serializable;

/**
 * Plain holder with no checks. Like DynamicFeed it is Serializable, so a CommunityDynamicBean
 * holding experts can be written with java.io serialization.
 */
public class CommunityDynamicExpert implements Serializable {
	/**
	 * No serialVersionUID is declared, so Java serialization computes one from the class shape;
	 * adding, removing or retyping any field changes it, and previously written instances then
	 * fail to read back.
	 */
	private String head_ico;
	private String username;
	private String specialty_name;
	private String id;
	private String verified_status;
	private String admin_level;
	/**
	 * The int fields isinside, is_expert and follow_status start at 0 when never set, and every
	 * String field starts null, so callers cannot tell an explicit 0 from an unset value.
	 */
	private int isinside;
	private String sex;
	private int is_expert;
	private String thread;
	private String registrationID;
	private String uid1_practice_hospital;
	/**
	 * follow_status is an int here, while ExpertBean keeps a field of the same name as a String,
	 * so values cannot be copied between the two classes without conversion.
	 */
	private int follow_status;
	
	public int getIsinside() {
		return isinside;
	}
	public void setIsinside(int isinside) {
		this.isinside = isinside;
	}
	
	
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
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
	public String getHead_ico() {
		return head_ico;
	}
	public void setHead_ico(String head_ico) {
		this.head_ico = head_ico;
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
	public int getFollow_status() {
		return follow_status;
	}
	public void setFollow_status(int follow_status) {
		this.follow_status = follow_status;
	}
	public String getUid1_practice_hospital() {
		return uid1_practice_hospital;
	}
	public void setUid1_practice_hospital(String uid1_practice_hospital) {
		this.uid1_practice_hospital = uid1_practice_hospital;
	}
	
}
