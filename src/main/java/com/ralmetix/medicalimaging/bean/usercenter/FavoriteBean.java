/*
 * Wraps a favorites reply: a ResultNew status, a command string and a FavoriteResponse payload.
 */
package com.ralmetix.medicalimaging.bean.usercenter;

import android.text.TextUtils;

import com.ralmetix.medicalimaging.bean.ResultNew;

import java.io.Serializable;

public class FavoriteBean implements Serializable{
	private static final long serialVersionUID = 7969303698644610723L;
	private ResultNew result;
	private String command;
	private FavoriteResponse response;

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

	public FavoriteResponse getResponse() {
		return response;
	}
	public void setResponse(FavoriteResponse response) {
		this.response = response;
	}
	/**
	 * True only when result's code equals "0". TextUtils.equals treats a null code as unequal.
	 * result itself must be set first, because getCode is called on it directly.
	 */
	public boolean isSuccess(){
		return TextUtils.equals(result.getCode(), "0");
	}
}
