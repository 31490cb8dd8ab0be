/*
 * Response holder with a command, a code string and a list of UserComment entries, each kept
 * exactly as set.
 */
package com.ralmetix.medicalimaging.bean.usercenter;

import java.io.Serializable;
import java.util.ArrayList;

public class UserCommentsResponse implements Serializable{
	private static final long serialVersionUID = -2265456493460669213L;
	private String command;

	private String code;
	/**
	 * Null until setResponse is called; getResponse hands back this same list, not a copy.
	 */
	private ArrayList<UserComment> response;

	public void setCommand(String command) {
		this.command = command;
	}

	public String getCommand() {
		return this.command;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCode() {
		return this.code;
	}

	public void setResponse(ArrayList<UserComment> response) {
		this.response = response;
	}

	public ArrayList<UserComment> getResponse() {
		return this.response;
	}

}
