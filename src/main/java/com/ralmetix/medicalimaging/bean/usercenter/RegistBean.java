/*
 * Wraps a registration reply: a ResultNew status, a command string and a RegistResponse payload,
 * with a success check on the status code.
 */
package com.ralmetix.medicalimaging.bean.usercenter;

import android.text.TextUtils;

import com.ralmetix.medicalimaging.bean.ResultNew;

import java.io.Serializable;

public class RegistBean implements Serializable{
	private static final long serialVersionUID = 7969303698644610723L;
	private ResultNew result;
	private String command;
	private RegistResponse response;
	public void setCommand(String command) {
		this.command = command;
	}
	public String getCommand() {
		return command;
	}
	public ResultNew getResult() {
		return result;
	}
	public void setResult(ResultNew result) {
		this.result = result;
	}
	public void setResponse(RegistResponse response) {
		this.response = response;
	}
	public RegistResponse getResponse() {
		return response;
	}
	/**
	 * Compares result's code with "0" through TextUtils.equals, so a null code gives false. result
	 * must be set before calling, because getCode is called on it directly.
	 */
	public boolean isSuccess(){
		return TextUtils.equals(result.getCode(), "0");
	}
}
