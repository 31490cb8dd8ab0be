/*
 * Holds one subscription group: an id, a thread_name and a list of SubscribePart entries.
 */
package com.ralmetix.medicalimaging.bean.usercenter;

import java.io.Serializable;
import java.util.ArrayList;

public class SubscribeContent implements Serializable {
	private String id;
	private String thread_name;
	private ArrayList<SubscribePart> content;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getThread_name() {
		return thread_name;
	}

	public void setThread_name(String thread_name) {
		this.thread_name = thread_name;
	}

	public ArrayList<SubscribePart> getContent() {
		return content;
	}

	public void setContent(ArrayList<SubscribePart> content) {
		this.content = content;
	}

	/**
	 * Counts parts without needing content to be set: a null list gives 0, otherwise its size, so
	 * a group with three parts gives 3.
	 */
	public int getSubscribePartCount() {
		return content == null ? 0 : content.size();
	}
}
