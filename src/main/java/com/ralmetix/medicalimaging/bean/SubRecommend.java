/*
 * Plain holder for one home-page image recommendation: status, id, title, image addresses, short
 * intro and a page url. Unlike SortModel, Standard and StructurePoint, it does not implement
 * Serializable.
 */
package com.ralmetix.medicalimaging.bean;

public class SubRecommend {

	/**
	 * 首页图片是否收藏 0 未收藏 1 收藏
	 */
	private int favorite_status;
	/**
	 * The id is kept as a String, not a number.
	 */
	private String id;
	/**
	 * 图片推荐主标题
	 */
	private String title;
	/**
	 * 图片链接地址 jpg png gif
	 */
	private String images_thumb;
	/**
	 * 图书中的小图 jpg png gif
	 */
	private String small_img;
	private String short_intro;
	/**
	 * webview链接
	 */
	private String url;


	/**
	 * Returns the stored flag unchanged; the 0/1 meaning is not checked, so any other int passes
	 * through.
	 */
	public int getFavorite_status() {
		return favorite_status;
	}
	public void setFavorite_status(int favorite_status) {
		this.favorite_status = favorite_status;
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
	/**
	 * Returned as stored; nothing checks that it is a valid address.
	 */
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}
