/*
 * Wraps a password-recovery reply that carries only a ResultNew status and a command string.
 */
package com.ralmetix.medicalimaging.bean.usercenter;

import android.text.TextUtils;

import com.ralmetix.medicalimaging.bean.ResultNew;

import java.io.Serializable;

public class FindPwdBean implements Serializable{
	
	private static final long serialVersionUID = 3216898522708836300L;
	private ResultNew result;
	private String command;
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
	/**
	 * Returns true only for code "0"; a null code gives false. result must be non-null, since
	 * getCode is called on it.
	 */
	public boolean isSuccess(){
		return TextUtils.equals(result.getCode(), "0");
	}

}
