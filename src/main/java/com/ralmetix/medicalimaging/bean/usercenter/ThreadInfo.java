/*
 * Holds a thread's id and name as Strings set through plain setters; getThread_name returns the
 * name.
 */
package com.ralmetix.medicalimaging.bean.usercenter;

import java.io.Serializable;

public class ThreadInfo implements Serializable {
	private String thread_id;
	private String thread_name;

	public void setThread_id(String thread_id) {
		this.thread_id = thread_id;
	}

	public String getThread_name() {
		return thread_name;
	}

	public void setThread_name(String thread_name) {
		this.thread_name = thread_name;
	}
}
