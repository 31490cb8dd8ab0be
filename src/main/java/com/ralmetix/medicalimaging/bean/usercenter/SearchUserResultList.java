/*
 * Holds one page of user search results: the matched SearchUser list, a ThreadInfo and a user
 * count, with a toString for logging.
 */
package com.ralmetix.medicalimaging.bean.usercenter;

import java.io.Serializable;
import java.util.List;

public class SearchUserResultList implements Serializable {

	private static final long serialVersionUID = -176813269356466360L;
	/**
	 * Starts null, not empty, so callers must check it before iterating.
	 */
	private List<SearchUser> userLists = null;
	private ThreadInfo threadInfo;
	/**
	 * Stored apart from the list, so it need not equal userLists.size(); it defaults to 0.
	 */
	private int userCount = 0;

	public List<SearchUser> getUserLists() {
		return userLists;
	}

	public void setUserLists(List<SearchUser> userLists) {
		this.userLists = userLists;
	}

	public ThreadInfo getThreadInfo() {
		return threadInfo;
	}

	public void setThreadInfo(ThreadInfo threadInfo) {
		this.threadInfo = threadInfo;
	}

	public int getUserCount() {
		return userCount;
	}

	public void setUserCount(int userCount) {
		this.userCount = userCount;
	}

	@Override
	public String toString() {
		return "SearchUserResultList{" +
				"userLists=" + userLists +
				", threadInfo=" + threadInfo +
				", userCount=" + userCount +
				'}';
	}
}
