/*
 * Holds three Strings, command, code and response, behind plain setters and getters, and supports
 * Java serialization; all three start null.
 */
package com.ralmetix.medicalimaging.bean.forum;

import java.io.Serializable;

public class ReportResopnse implements Serializable {
	
	/**
	 * Fixed serialVersionUID; changing it makes previously serialized instances fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = -8045179301619227712L;
	
	private String command;
	private String code;
	private String response;
	public void setCommand(String command) {
		this.command = command;
	}
	public String getCommand() {
		return command;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getCode() {
		return code;
	}
	public void setResponse(String response) {
		this.response = response;
	}
	public String getResponse() {
		return response;
	}
	
	
}
