/*
 * Wraps a server reply made of a command name and a ResultNew; isSuccess reports whether that
 * result's code is exactly "0".
 */
package com.ralmetix.medicalimaging.bean.usercenter;

import android.text.TextUtils;

import com.ralmetix.medicalimaging.bean.ResultNew;

import java.io.Serializable;

public class UserVerifyBean implements Serializable{

	private static final long serialVersionUID = 3216898522708836300L;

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
	 * Requires result to be set: a null result throws NullPointerException, while a null code just
	 * gives false.
	 */
	public boolean isSuccess(){
		return TextUtils.equals(result.getCode(),"0");
	}
	   
       
}
