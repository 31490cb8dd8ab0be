/*
 * Describes one specialty entry as found in a SpecialtyResponseBean's content list: id, parent_id,
 * sort and thread_name as Strings, two int counts, and an isSelected flag kept as a String.
 */
package com.ralmetix.medicalimaging.bean.usercenter;

import java.io.Serializable;

public class SpecialtyContentBean implements Serializable {
	private String id;
	private String parent_id;
	private String sort;
	private String thread_name;
	/**
	 * Both counts are ints and read as 0 when never set.
	 */
	private int type_weight_count;
	private int action_count;
	/**
	 * isSelected is a String, not a boolean, so getIsSelected hands back the text unparsed and
	 * null until set.
	 */
	private String isSelected;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setParent_id(String parent_id) {
		this.parent_id = parent_id;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public String getThread_name() {
		return thread_name;
	}

	public void setThread_name(String thread_name) {
		this.thread_name = thread_name;
	}

	public void setType_weight_count(int type_weight_count) {
		this.type_weight_count = type_weight_count;
	}

	public void setAction_count(int action_count) {
		this.action_count = action_count;
	}

	public String getIsSelected() {
		return isSelected;
	}

	public void setIsSelected(String isSelected) {
		this.isSelected = isSelected;
	}
}
