/*
 * Carries a specialty query reply: the echoed command string, a ResultNew status and a list of
 * SpecialtyResponseBean entries, read and written only through plain accessors.
 */
package com.ralmetix.medicalimaging.bean.usercenter;

import com.ralmetix.medicalimaging.bean.ResultNew;

import java.io.Serializable;
import java.util.List;

public class SpecialtyBean implements Serializable {

	private static final long serialVersionUID = 3563917915873076015L;

	private String command;

	private ResultNew result;

	/**
	 * Left null until set; unlike SpecialtyResponse there is no empty-list default.
	 */
	private List<SpecialtyResponseBean> response;

	public String getCommand() {
		return command;
	}

	public void setCommand(String command) {
		this.command = command;
	}

	public ResultNew getResult() {
		return result;
	}

	public void setResult(ResultNew result) {
		this.result = result;
	}

	public List<SpecialtyResponseBean> getResponse() {
		return response;
	}

	public void setResponse(List<SpecialtyResponseBean> response) {
		this.response = response;
	}

}
