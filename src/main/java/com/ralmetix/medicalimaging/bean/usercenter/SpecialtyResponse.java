/*
 * Wraps a list of SpecialtyBean replies with a command and a string code; setResponse swaps a null
 * list for a new empty one, so getResponse returns a list once setResponse has run.
 */
package com.ralmetix.medicalimaging.bean.usercenter;

import java.io.Serializable;
import java.util.ArrayList;

public class SpecialtyResponse implements Serializable {

	private static final long serialVersionUID = 3216898522708836300L;

	private String command;
	/**
	 * Stays null until setResponse runs.
	 */
	private ArrayList<SpecialtyBean> response;
	private String code;

	public SpecialtyResponse() {
	}

	public void setCommand(String command) {
		this.command = command;
	}

	public String getCommand() {
		return command;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	/** A null list is stored as an empty list. */
	public void setResponse(ArrayList<SpecialtyBean> response) {
		this.response = response == null ? new ArrayList<SpecialtyBean>()
				: response;
	}

	public ArrayList<SpecialtyBean> getResponse() {
		return response;
	}
}
