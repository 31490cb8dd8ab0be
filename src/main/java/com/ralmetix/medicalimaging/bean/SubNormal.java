/*
 * Holds one subject entry: id, title, two image references, a short intro, a target url and a list
 * of SubRecommend items, each exposed through a plain getter and setter. B0_LesionFragment reads
 * only getUrl, when a subject row is tapped, and hands it to SubJectDetailActivity.
 */
package com.ralmetix.medicalimaging.bean;

import java.util.List;

public class SubNormal {

	private String id;
	private String title;
	private String images_thumb;
	private String small_img;
	private String short_intro;
	private String url;
	/**
	 * Nested recommendations for this entry; nothing here creates it, so it stays null until
	 * setRecommends is called.
	 */
	private List<SubRecommend> recommends;
	
	public List<SubRecommend> getRecommends() {
		return recommends;
	}
	public void setRecommends(List<SubRecommend> recommends) {
		this.recommends = recommends;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getImages_thumb() {
		return images_thumb;
	}
	public void setImages_thumb(String images_thumb) {
		this.images_thumb = images_thumb;
	}
	public String getSmall_img() {
		return small_img;
	}
	public void setSmall_img(String small_img) {
		this.small_img = small_img;
	}
	public String getShort_intro() {
		return short_intro;
	}
	public void setShort_intro(String short_intro) {
		this.short_intro = short_intro;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}

	
}
