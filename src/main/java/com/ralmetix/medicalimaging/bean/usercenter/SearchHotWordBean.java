/*
 * Wraps a hot-word search reply: a ResultNew status, a command string and a list of hot words as
 * plain strings.
 */
package com.ralmetix.medicalimaging.bean.usercenter;

import android.text.TextUtils;

import com.ralmetix.medicalimaging.bean.ResultNew;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchHotWordBean implements Serializable{
	private static final long serialVersionUID = 8039136311539386445L;
	private ResultNew result;
	private String command;
	/**
	 * Null until set. The setter stores the list reference itself and the getter returns it, so
	 * edits made through getHotWords change this bean's list.
	 */
	private ArrayList<String> hotWords;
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
	public boolean isSuccess(){
		return TextUtils.equals(result.getCode(), "0");
	}
	public ArrayList<String> getHotWords() {
		return hotWords;
	}
	public void setHotWords(ArrayList<String> hotWords) {
		this.hotWords = hotWords;
	}

}
