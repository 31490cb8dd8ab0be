/*
 * Holds a search result split into post rows and user rows, with separate post and user counts.
 */
package com.ralmetix.medicalimaging.bean.usercenter;

import com.ralmetix.medicalimaging.bean.forum.ThreadListResponse;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchResultList implements Serializable{
	private static final long serialVersionUID = 1330612114189242606L;
	/**
	 * Starts null, not empty, so callers must check for null before iterating.
	 */
	private ArrayList<ThreadListResponse> postLists=null;

	public ArrayList<ThreadListResponse> getPostLists() {
		return postLists;
	}

	public void setPostLists(ArrayList<ThreadListResponse> postLists) {
		this.postLists = postLists;
	}

	/** The users found (JSON "userLists"), the user rows count (JSON "userCount") and the post count (JSON "postCount"). */
	private ArrayList<SearchUser> userLists = null;
	/**
	 * Set independently of the lists. Nothing ties userCount to userLists.size() or postCount to
	 * postLists.size(), so a page of 10 users may come with a userCount of 57.
	 */
	private int userCount;
	private int postCount;

	public ArrayList<SearchUser> getUserLists() {
		return userLists;
	}

	public void setUserLists(ArrayList<SearchUser> userLists) {
		this.userLists = userLists;
	}

	public int getUserCount() {
		return userCount;
	}

	public void setUserCount(int userCount) {
		this.userCount = userCount;
	}

	public int getPostCount() {
		return postCount;
	}

	public void setPostCount(int postCount) {
		this.postCount = postCount;
	}
}
