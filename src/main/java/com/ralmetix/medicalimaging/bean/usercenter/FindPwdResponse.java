/*
 * Holds an error code and a message from a password-recovery reply.
 */
package com.ralmetix.medicalimaging.bean.usercenter;

import android.text.TextUtils;

import java.io.Serializable;

public class FindPwdResponse implements Serializable{
	private static final long serialVersionUID = -4534261106639290404L;
	private String error_code;
	private String message;
	public void setError_code(String error_code) {
		this.error_code = error_code;
	}
	/**
	 * Reports a null or empty code as "0", so a reply without error_code reads as code "0". Any
	 * other value, such as "1001", comes back unchanged.
	 */
	public String getError_code() {
		return TextUtils.isEmpty(error_code) ? "0" : error_code;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getMessage() {
		return message;
	}
}
