/*
 * Holds a message body as five String fields, each with a plain getter and setter; PerMsg carries
 * an instance of it as the body for msgtype 1.
 */
package com.ralmetix.medicalimaging.bean.usercenter;

import java.io.Serializable;

public class PerMsgMessage implements Serializable {
	private String content;
	/**
	 * post_first_img and post_id are kept as plain text; nothing in this class checks or parses
	 * them.
	 */
	private String post_first_img;
	private String post_id;
	private String post_type_extend;
	private String did;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPost_first_img() {
		return post_first_img;
	}

	public void setPost_first_img(String post_first_img) {
		this.post_first_img = post_first_img;
	}

	public String getPost_id() {
		return post_id;
	}

	public void setPost_id(String post_id) {
		this.post_id = post_id;
	}

	public String getPost_type_extend() {
		return post_type_extend;
	}

	public void setPost_type_extend(String post_type_extend) {
		this.post_type_extend = post_type_extend;
	}

	public String getDid() {
		return did;
	}

	public void setDid(String did) {
		this.did = did;
	}
}
