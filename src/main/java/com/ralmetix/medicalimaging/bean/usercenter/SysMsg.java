/*
 * Holds one system-message row: ids, app and message types, recipient, subject, body text, time,
 * status, an int read flag and a describe string. Unlike PerMsg, the body here is a plain String,
 * so no type check is needed before reading it.
 */
package com.ralmetix.medicalimaging.bean.usercenter;

import java.io.Serializable;

public class SysMsg implements Serializable {
	private String id;
	private String authorid;
	private String apptype;
	private String msgtype;
	private String touid;
	private String subject;
	/**
	 * message is held as text, so any structured body arrives here as one unparsed String.
	 */
	private String message;
	private String dateline;
	private String status;
	/**
	 * isread is an int and reads as 0 until set.
	 */
	private int isread;
	private String describe;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setAuthorid(String authorid) {
		this.authorid = authorid;
	}

	public void setApptype(String apptype) {
		this.apptype = apptype;
	}

	public void setMsgtype(String msgtype) {
		this.msgtype = msgtype;
	}

	public void setTouid(String touid) {
		this.touid = touid;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getIsread() {
		return isread;
	}

	public void setIsread(int isread) {
		this.isread = isread;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}
}
