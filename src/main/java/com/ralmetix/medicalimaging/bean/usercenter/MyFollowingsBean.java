/*
 * Holds one reply as three plain fields: a command string, a ResultNew and a MyFollowingsWrapper.
 * Each setter stores the given reference as is and each getter returns that same object, with no
 * copying or checks.
 */
package com.ralmetix.medicalimaging.bean.usercenter;

import com.ralmetix.medicalimaging.bean.ResultNew;

import java.io.Serializable;

public class MyFollowingsBean implements Serializable{
	/**
	 * Java serialization compares this value when reading, so changing it stops earlier serialized
	 * instances from loading.
	 */
	private static final long serialVersionUID = -2200666271881587774L;
	
	/**
	 * All three fields stay null until their setters run.
	 */
	private String command;
	private ResultNew result;
	private MyFollowingsWrapper response;
	public String getCommand() {
		return command;
	}
	public void setCommand(String command) {
		this.command = command;
	}
	public ResultNew getResult() {
		return result;
	}
	public void setResult(ResultNew result) {
		this.result = result;
	}
	public MyFollowingsWrapper getResponse() {
		return response;
	}
	public void setResponse(MyFollowingsWrapper response) {
		this.response = response;
	}
	
}
