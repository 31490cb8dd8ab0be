/*
 * Holds one research listing entry with city, description, show time, title and a visit URL, all
 * as strings.
 */
package com.ralmetix.medicalimaging.bean.usercenter;

import com.google.gson.annotations.SerializedName;

public class ResearchResponse {

	@SerializedName("citys")
	private String citys;

	@SerializedName("content_desc")
	private String contentDesc;

	@SerializedName("show_time")
	private String showTime;

	@SerializedName("title")
	private String title;

	@SerializedName("visite_url")
	private String visiteUrl;

	public String getCitys() {
		return citys;
	}

	public void setCitys(String citys) {
		this.citys = citys;
	}

	public String getContentDesc() {
		return contentDesc;
	}

	public void setContentDesc(String contentDesc) {
		this.contentDesc = contentDesc;
	}

	public String getShowTime() {
		return showTime;
	}

	public void setShowTime(String showTime) {
		this.showTime = showTime;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getVisiteUrl() {
		return visiteUrl;
	}

	public void setVisiteUrl(String visiteUrl) {
		this.visiteUrl = visiteUrl;
	}

}
