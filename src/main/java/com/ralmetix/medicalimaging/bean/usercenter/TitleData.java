/*
 * Wraps a single title string with a plain getter and setter.
 */
package com.ralmetix.medicalimaging.bean.usercenter;

import java.io.Serializable;

public class TitleData implements Serializable {
	private String title;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
