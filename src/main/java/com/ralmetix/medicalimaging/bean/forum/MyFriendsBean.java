/*
 * Serializable holder for one entry in a friend or follow list, with the person's profile fields;
 * it carries data only, read and written through getter and setter pairs that store values as
 * given.
 */
package com.ralmetix.medicalimaging.bean.forum;

import java.io.Serializable;

public class MyFriendsBean implements Serializable{
	
	/**
	 * Fixed at 1L, so Java serialization treats streams written before and after a field change as
	 * the same class version: fields added later read back as their defaults, and fields removed
	 * are skipped.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * followers and addtime are plain Strings, so any count or time in them must be parsed by the
	 * reader; no format is enforced here.
	 */
	private String followers;
	private String following_status;
	private String addtime;
	private String head_ico;
	private String expert_info;
	/**
	 * The explicit 0 equals the int default; it is what getIs_expert() returns when the data never
	 * set it.
	 */
	private int is_expert = 0;
	private String practice_hospital;
	private String post_title;
	private String truename;
	private String user_level;
	private String username;
	private String verified_status;
	private String specialty;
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
	public String getFollowers() {
		return followers;
	}
	public void setFollowers(String followers) {
		this.followers = followers;
	}
	public String getFollowing_status() {
		return following_status;
	}
	public void setFollowing_status(String following_status) {
		this.following_status = following_status;
	}
	public String getAddtime() {
		return addtime;
	}
	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}
	public String getHead_ico() {
		return head_ico;
	}
	public void setHead_ico(String head_ico) {
		this.head_ico = head_ico;
	}
	public String getExpert_info() {
		return expert_info;
	}
	public void setExpert_info(String expert_info) {
		this.expert_info = expert_info;
	}
	public String getUser_level() {
		return user_level;
	}
	public void setUser_level(String user_level) {
		this.user_level = user_level;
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
	public String getTruename() {
		return truename;
	}
	public void setTruename(String truename) {
		this.truename = truename;
	}
	public int getIs_expert() {
		return is_expert;
	}
	public void setIs_expert(int is_expert) {
		this.is_expert = is_expert;
	}
	public String getVerified_status() {
		return verified_status;
	}
	public void setVerified_status(String verified_status) {
		this.verified_status = verified_status;
	}
	
}
