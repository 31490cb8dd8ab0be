/*
 * Models the reply to a subscribe request (a command, a ResultNew status and a message) and
 * decides success from the status code and the message together.
 */
package com.ralmetix.medicalimaging.bean.usercenter;

import android.text.TextUtils;

import com.ralmetix.medicalimaging.bean.ResultNew;

import java.io.Serializable;

public class SubscribeBean implements Serializable {
	
	private static final long serialVersionUID = 3281090341380002538L;
	
	private String command;
	
	private ResultNew result;
	
	private String message;
	
	public SubscribeBean(){}

	public void setCommand(String command){
		this.command = command;
	}
	
	public String getCommand(){
		return command;
	}
	
	public ResultNew getResult() {
		return result;
	}

	public void setResult(ResultNew result) {
		this.result = result;
	}
	
	/**
	 * True only when the result code is "0" and the message is "1"; result must be set first or
	 * this throws NullPointerException.
	 */
	public boolean isSuccess(){
		return TextUtils.equals(result.getCode(), "0") && TextUtils.equals(message, "1");
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
