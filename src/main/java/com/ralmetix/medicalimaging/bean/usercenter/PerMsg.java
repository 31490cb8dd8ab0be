/*
 * Holds one personal-message row: its ids, types, recipient, subject, time and status as Strings,
 * a read flag as an int, and a message body typed only as Object. The body's class depends on
 * msgtype, so a reader must check getMsgtype before casting getMessage, since a wrong cast throws
 * ClassCastException.
 */
package com.ralmetix.medicalimaging.bean.usercenter;

import java.io.Serializable;

/**
 * A personal message; message holds a PerMsgMessage (msgtype 1) or a PerDynamicMessage (msgtype 2).
 */
public class PerMsg implements Serializable {
	private String id;
	private String authorid;
	private String apptype;
	private String msgtype;
	private String touid;
	private String subject;
	private String dateline;
	private String status;
	/**
	 * isread is an int, so a row whose flag was never set reads as 0.
	 */
	private int isread;
	/**
	 * Declared Object so one field can hold either body class; setMessage accepts any object and
	 * never checks it against msgtype.
	 */
	private Object message;

	public void setId(String id) {
		this.id = id;
	}

	public void setAuthorid(String authorid) {
		this.authorid = authorid;
	}

	public void setApptype(String apptype) {
		this.apptype = apptype;
	}

	public String getMsgtype() {
		return msgtype;
	}

	public void setMsgtype(String msgtype) {
		this.msgtype = msgtype;
	}

	public void setTouid(String touid) {
		this.touid = touid;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getDateline() {
		return dateline;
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

	public Object getMessage() {
		return message;
	}

	public void setMessage(Object message) {
		this.message = message;
	}
}
