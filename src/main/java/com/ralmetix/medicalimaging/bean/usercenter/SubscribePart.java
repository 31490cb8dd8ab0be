/*
 * Describes one subscribable item inside a SubscribeContent group by four Strings, id,
 * thread_name, rss_status and type, each with a plain getter and setter.
 */
package com.ralmetix.medicalimaging.bean.usercenter;

import java.io.Serializable;

public class SubscribePart implements Serializable {
	private String id;
	private String thread_name;
	/**
	 * rss_status is kept as text; this class never interprets it.
	 */
	private String rss_status;
	private String type;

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

	public String getRss_status() {
		return rss_status;
	}

	public void setRss_status(String rss_status) {
		this.rss_status = rss_status;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
