/*
 * Holds a count alongside a list of UserFavorite entries.
 */
package com.ralmetix.medicalimaging.bean.usercenter;

import java.io.Serializable;
import java.util.ArrayList;

public class UserFavoriteWrapper implements Serializable{

	private static final long serialVersionUID = -2200666271881587774L;

	/**
	 * Set apart from post_list, so it need not match the list's size. Until set, count is 0 and
	 * post_list is null.
	 */
	private int count;
	private ArrayList<UserFavorite> post_list;

	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public ArrayList<UserFavorite> getPost_list() {
		return post_list;
	}
	public void setPost_list(ArrayList<UserFavorite> post_list) {
		this.post_list = post_list;
	}
}
