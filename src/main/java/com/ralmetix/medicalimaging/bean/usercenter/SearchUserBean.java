/*
 * Wraps a user-search reply: a ResultNew status, a command string and a list of
 * SearchUserResultList entries, with a success check on the status code.
 */
package com.ralmetix.medicalimaging.bean.usercenter;

import android.text.TextUtils;

import com.ralmetix.medicalimaging.bean.ResultNew;

import java.io.Serializable;
import java.util.List;

public class SearchUserBean implements Serializable{

	private static final long serialVersionUID = -2200666271881587774L;

	private ResultNew result;
	private String command;
	private List<SearchUserResultList> resultList;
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
	 * True only for code "0"; a null code gives false. result must be set first, because getCode
	 * is called on it directly.
	 */
	public boolean isSuccess(){
		return TextUtils.equals(result.getCode(), "0");
	}
	public List<SearchUserResultList> getResultList() {
		return resultList;
	}
	public void setResultList(List<SearchUserResultList> resultList) {
		this.resultList = resultList;
	}

}
