/*
 * Mutable holder for one invitation entry with a user's profile details; each field is set and
 * read through a plain getter and setter pair with no checks, and an unset field stays null, or 0
 * for is_expert.
 */
package com.ralmetix.medicalimaging.bean.forum;

public class InviteBean {
	
	private String id;
	private String invite_thread;
	private String head_ico;
	/**
	 * The count is kept as a String, so any arithmetic or numeric sorting needs the caller to
	 * parse it and to handle a null or non-numeric value there.
	 */
	private String invitecount;
	/**
	 * A String flag; what counts as set is decided by whoever reads it, since nothing here checks
	 * or converts the value.
	 */
	private String is_myinvite;
	private String expert_info;
	private String user_level;
	private String practice_hospital;
	private String post_title;
	private String truename;
	private String username;
	/**
	 * The only int field: getIs_expert() returns 0 until setIs_expert is called, whereas each
	 * String getter returns null until its setter runs.
	 */
	private int is_expert;
	private String verified_status;
	
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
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
	public String getInvitecount() {
		return invitecount;
	}
	public void setInvitecount(String invitecount) {
		this.invitecount = invitecount;
	}
	public String getIs_myinvite() {
		return is_myinvite;
	}
	public void setIs_myinvite(String is_myinvite) {
		this.is_myinvite = is_myinvite;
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
