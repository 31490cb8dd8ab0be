/*
 * Wraps a user-info edit reply: a ResultNew status, the command string and the returned
 * UserInfoDetail, each with a getter and setter. It has no isSuccess helper, so callers read
 * result themselves.
 */
package com.ralmetix.medicalimaging.bean.usercenter;

import com.ralmetix.medicalimaging.bean.ResultNew;

import java.io.Serializable;

public class EditUserInfoBean implements Serializable{
	private static final long serialVersionUID = 3216898522708836300L;
	private ResultNew result;
	private String command;
	private UserInfoDetail userinfo;	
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
	public UserInfoDetail getUserinfo() {
		return userinfo;
	}
	public void setUserinfo(UserInfoDetail userinfo) {
		this.userinfo = userinfo;
	}	

}
