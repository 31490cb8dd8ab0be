/*
 * Keeps a chat notice's row fields directly and its nested message fields in one SubMessage owned
 * by the notice. The getters for title, icon, body, gid, from and apply status read through to
 * that SubMessage. setApplyStatus is the notice's only setter into it, while getSubMessage exposes
 * the public fields so the rest can be filled directly.
 */
package com.ralmetix.medicalimaging.bean.usercenter;

import java.io.Serializable;

/**
 * A chat notice (group join request or invitation). The row fields come from the list entry; the
 * title, icon, body, group id, sender and apply status come from its "message" object and are kept
 * in subMessage.
 */
public class SysMsgChatMessage implements Serializable {

	private String id;
	private String authorid;
	private String apptype;
	private String msgType;
	private String touid;
	private String subject;
	private String dateline;
	private String status;
	private int isread;
	/**
	 * Final and created with the notice, so getSubMessage never returns null and the read-through
	 * getters cannot throw; on a new notice the nested Strings start null and apply_status starts
	 * at 0.
	 */
	private final SubMessage subMessage = new SubMessage();

	/**
	 * Public fields without accessors, so code filling a notice writes them through
	 * getSubMessage(); static, so it holds no reference to its outer notice.
	 */
	public static class SubMessage implements Serializable {
		public String title;
		public String icon;
		public String body;
		public String gid;
		public String from;
		public int apply_status;
	}

	public SubMessage getSubMessage() {
		return subMessage;
	}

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

	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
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

	public String getTitle() {
		return subMessage.title;
	}

	public String getIcon() {
		return subMessage.icon;
	}

	public String getBody() {
		return subMessage.body;
	}

	public String getGid() {
		return subMessage.gid;
	}

	public String getFrom() {
		return subMessage.from;
	}

	public int getApplyStatus() {
		return subMessage.apply_status;
	}

	/**
	 * Writes straight into the shared SubMessage, so getApplyStatus and
	 * getSubMessage().apply_status both see the new value at once.
	 */
	public void setApplyStatus(int applyStatus) {
		subMessage.apply_status = applyStatus;
	}
}
