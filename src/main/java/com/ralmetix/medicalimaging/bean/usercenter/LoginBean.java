/*
 * Wraps a login reply: a ResultNew status, a command string and a LoginResponse payload, with a
 * success check on the status code.
 */
package com.ralmetix.medicalimaging.bean.usercenter;

import android.text.TextUtils;

import com.ralmetix.medicalimaging.bean.ResultNew;

import java.io.Serializable;

public class LoginBean implements Serializable{
	private static final long serialVersionUID = 3216898522708836300L;
	private ResultNew result;
	private String command;
	private LoginResponse response;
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
	public void setResponse(LoginResponse response) {
		this.response = response;
	}
	public LoginResponse getResponse() {
		return response;
	}
	/**
	 * True only when result's code equals "0"; a null code gives false. result must be set first.
	 */
	public boolean isSuccess(){
		return TextUtils.equals(result.getCode(), "0");
	}

}
