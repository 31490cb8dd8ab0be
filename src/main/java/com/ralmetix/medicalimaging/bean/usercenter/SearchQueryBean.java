/*
 * Pairs a command string, a ResultNew status and a SearchResultList in one response holder, and
 * isSuccess reads the status code.
 */
package com.ralmetix.medicalimaging.bean.usercenter;

import android.text.TextUtils;

import com.ralmetix.medicalimaging.bean.ResultNew;

import java.io.Serializable;

public class SearchQueryBean implements Serializable{

	private static final long serialVersionUID = -2200666271881587774L;

	private String command;

	private ResultNew result;
	private SearchResultList resultList ;

	public void setCommand(String command) {
		this.command = command;
	}

	public String getCommand() {
		return this.command;
	}

	public ResultNew getResult() {
		return result;
	}

	public void setResult(ResultNew result) {
		this.result = result;
	}
	/**
	 * Set result before calling this, because getCode is called on it. TextUtils.equals gives true
	 * only for code "0"; "00", "" or null give false.
	 */
	public boolean isSuccess() {
		return TextUtils.equals(result.getCode(), "0");
	}

	public SearchResultList getResultList() {
		return resultList;
	}

	public void setResultList(SearchResultList resultList) {
		this.resultList = resultList;
	}

}
