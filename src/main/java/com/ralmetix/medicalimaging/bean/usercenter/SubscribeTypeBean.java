/*
 * Carries the reply that lists subscription types: a command, a ResultNew status and the
 * SubscribeType list, with a success check on the status.
 */
package com.ralmetix.medicalimaging.bean.usercenter;

import android.text.TextUtils;

import com.ralmetix.medicalimaging.bean.ResultNew;

import java.io.Serializable;
import java.util.ArrayList;

public class SubscribeTypeBean implements Serializable {

	private static final long serialVersionUID = 3281090341380002538L;

	private String command;

	private ResultNew result;

	private ArrayList<SubscribeType> response;

	public SubscribeTypeBean() {
	}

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
	 * Success depends only on the result code being "0", not on any message; result must be
	 * non-null or this throws NullPointerException.
	 */
	public boolean isSuccess() {
		return TextUtils.equals(result.getCode(), "0");
	}

	public ArrayList<SubscribeType> getResponse() {
		return response;
	}

	public void setResponse(ArrayList<SubscribeType> response) {
		this.response = response;
	}

}
