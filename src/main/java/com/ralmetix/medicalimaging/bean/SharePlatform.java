/*
 * Describes one share target as an int id, a name, a usable flag and two int image ids, one for
 * the lit and one for the greyed logo, all through plain accessors.
 */
package com.ralmetix.medicalimaging.bean;

public class SharePlatform {

	private int share_platform_id;
	private String share_platform_name; //分享的平台
	/**
	 * share_able defaults to false, so a new instance counts as unavailable until
	 * setShare_able(true) is called.
	 */
	private boolean share_able; //是否可用
	/**
	 * share_img and share_img_off are ints, both 0 until set.
	 */
	private int share_img; //分享平台logo（点亮时）
	private int share_img_off; //分享平台logo（置灰时）
	
	
	public int getShare_platform_id() {
		return share_platform_id;
	}
	public void setShare_platform_id(int share_platform_id) {
		this.share_platform_id = share_platform_id;
	}
	public int getShare_img_off() {
		return share_img_off;
	}
	public void setShare_img_off(int share_img_off) {
		this.share_img_off = share_img_off;
	}
	public boolean isShare_able() {
		return share_able;
	}
	public void setShare_able(boolean share_able) {
		this.share_able = share_able;
	}
	public int getShare_img() {
		return share_img;
	}
	public void setShare_img(int share_img) {
		this.share_img = share_img;
	}
	public String getShare_platform_name() {
		return share_platform_name;
	}
	public void setShare_platform_name(String share_platform_name) {
		this.share_platform_name = share_platform_name;
	}
	
	
}
