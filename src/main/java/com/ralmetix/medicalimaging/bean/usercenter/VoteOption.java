/*
 * Describes one option of a vote: its id, option text, count, sort key and title, all Strings with
 * plain setters.
 */
package com.ralmetix.medicalimaging.bean.usercenter;

import java.io.Serializable;

public class VoteOption implements Serializable {
	private String id;
	private String option;
	/**
	 * count is text, so a caller adding or comparing counts must parse it first, for example "12"
	 * to 12.
	 */
	private String count;
	private String sort;
	private String title;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOption() {
		return option;
	}

	public void setOption(String option) {
		this.option = option;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
