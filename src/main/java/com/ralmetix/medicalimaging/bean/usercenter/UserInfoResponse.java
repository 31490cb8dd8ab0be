/*
 * Groups one user's UserInfoDetail with two lists, user_comment and user_post. Each stays null
 * until its setter runs, and each getter returns the stored object itself.
 */
package com.ralmetix.medicalimaging.bean.usercenter;

import java.io.Serializable;
import java.util.ArrayList;

public class UserInfoResponse implements Serializable{
	private static final long serialVersionUID = -1961395642567197623L;
	private UserInfoDetail user_info;
	private ArrayList<UserComment> user_comment;
	/**
	 * Posts reuse the UserComment type, so each post entry carries the same fields as a comment.
	 */
	private ArrayList<UserComment> user_post;

	public void setUser_info(UserInfoDetail user_info) {
		this.user_info = user_info;
	}

	public UserInfoDetail getUser_info() {
		return this.user_info;
	}

	public void setUser_comment(ArrayList<UserComment> user_comment) {
		this.user_comment = user_comment;
	}

	public ArrayList<UserComment> getUser_comment() {
		return this.user_comment;
	}

	public void setUser_post(ArrayList<UserComment> user_post) {
		this.user_post = user_post;
	}

	public ArrayList<UserComment> getUser_post() {
		return this.user_post;
	}
}
