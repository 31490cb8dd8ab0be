/*
 * Groups specialty entries under one heading: an id, name and sort String plus the list of
 * SpecialtyContentBean items.
 */
package com.ralmetix.medicalimaging.bean.usercenter;

import java.io.Serializable;
import java.util.List;

public class SpecialtyResponseBean implements Serializable {
	private String id;
	private String name;
	private String sort;
	/**
	 * setContent stores the caller's list itself and getContent returns that same list, so changes
	 * through either are shared; it is null until set.
	 */
	private List<SpecialtyContentBean> content;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public List<SpecialtyContentBean> getContent() {
		return content;
	}

	public void setContent(List<SpecialtyContentBean> content) {
		this.content = content;
	}
}
