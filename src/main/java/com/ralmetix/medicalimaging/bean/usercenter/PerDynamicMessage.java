/*
 * Holds one message body as three Strings, content, event_id and title, each set through a plain
 * setter; PerMsg carries such a body in its untyped message field.
 */
package com.ralmetix.medicalimaging.bean.usercenter;

import java.io.Serializable;

public class PerDynamicMessage implements Serializable {
	private String content;
	private String event_id;
	private String title;

	public void setContent(String content) {
		this.content = content;
	}

	public String getEvent_id() {
		return event_id;
	}

	public void setEvent_id(String event_id) {
		this.event_id = event_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
