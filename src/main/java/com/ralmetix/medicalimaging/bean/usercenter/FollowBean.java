/*
 * Holds a single message string with a plain getter and setter, and nothing else.
 */
package com.ralmetix.medicalimaging.bean.usercenter;

import java.io.Serializable;

public class FollowBean implements Serializable {
	private String message;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
