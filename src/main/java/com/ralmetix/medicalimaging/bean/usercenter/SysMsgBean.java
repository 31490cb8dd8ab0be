/*
 * Holds a system message reply: a command, a string code and a list of SysMsg entries, plus a
 * static accessor that returns the serialization version constant.
 */
package com.ralmetix.medicalimaging.bean.usercenter;

import java.io.Serializable;
import java.util.ArrayList;

public class SysMsgBean implements Serializable {

	private static final long serialVersionUID = 3216898522708836300L;

	private String command;
	/**
	 * Null until set; there is no empty-list default.
	 */
	private ArrayList<SysMsg> response;
	private String code;

	public SysMsgBean() {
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

	public ArrayList<SysMsg> getResponse() {
		return response;
	}

	public void setResponse(ArrayList<SysMsg> response) {
		this.response = response;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
