/*
 * Same shape as MyFollowingsBean, but its response is a MyFollowsWrapper. Command, ResultNew and
 * wrapper are kept by reference through plain setters.
 */
package com.ralmetix.medicalimaging.bean.usercenter;

import com.ralmetix.medicalimaging.bean.ResultNew;

import java.io.Serializable;

public class MyFollowsBean implements Serializable{
	/**
	 * Has its own fixed value. Java serialization rejects data written under any other value for
	 * this class.
	 */
	private static final long serialVersionUID = 90495428270531723L;
	
	private String command;
	private ResultNew result;
	private MyFollowsWrapper response;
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
	public MyFollowsWrapper getResponse() {
		return response;
	}
	public void setResponse(MyFollowsWrapper response) {
		this.response = response;
	}
	
}
