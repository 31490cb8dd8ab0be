/*
 * Wraps a command name and a ResultNew reply, with isSuccess true only for code "0"; it has the
 * same shape as UserVerifyBean.
 */
package com.ralmetix.medicalimaging.bean.usercenter;

import android.text.TextUtils;

import com.ralmetix.medicalimaging.bean.ResultNew;

import java.io.Serializable;

public class VcodeBean implements Serializable{
	
	private static final long serialVersionUID = 7969303698644610723L;
	private String command;
	private ResultNew result;
	public void setCommand(String command){
		this.command = command;
	}

	public String getCommand(){
		return this.command;
	}

	public ResultNew getResult() {
		return result;
	}

	public void setResult(ResultNew result) {
		this.result = result;
	}

	/**
	 * Needs a non-null result, or it throws NullPointerException; a null code or any other code
	 * returns false.
	 */
	public boolean isSuccess(){
		return TextUtils.equals(result.getCode(),"0");
	}
}
