/*
 * Describes one user row of a follow list: follower count, name and specialty as Strings and
 * following_status as an int that reads 0 if never filled; MyFollowings reuses it unchanged.
 */
package com.ralmetix.medicalimaging.bean.usercenter;

import java.io.Serializable;

public class MyFollows implements Serializable {
	private String followers;
	private String username;
	private String specialty;
	private int following_status;

	public String getFollowers() {
		return followers;
	}

	public String getUsername() {
		return username;
	}

	public String getSpecialty() {
		return specialty;
	}

	public int getFollowing_status() {
		return following_status;
	}
}
