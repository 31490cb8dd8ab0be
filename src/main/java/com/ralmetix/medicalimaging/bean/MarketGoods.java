/*
 * Describes one goods item entirely as Strings, prices and point values included, so any numeric
 * use needs parsing by the caller. Two Gson annotations rename fields: JSON keys goods_desc and
 * activity_info_new fill goods_short_intro and activity_info, while every other field is matched
 * by its own name. toString prints only a subset of the fields.
 */
package com.ralmetix.medicalimaging.bean;

import com.google.gson.annotations.SerializedName;

public class MarketGoods {

	private String id;
	private String money;
	private String goods_name;
	/**
	 * Gson reads and writes this field under the key goods_desc, so JSON that carries
	 * goods_short_intro as a key leaves it null.
	 */
	@SerializedName("goods_desc")
	private String goods_short_intro;
	private String jfpoints;
	private String goods_pics;
	/**
	 * The usrl spelling is part of the key Gson matches, so renaming either url field changes
	 * which JSON key fills it.
	 */
	private String goods_info_usrl;
	private String start_order_usrl;
	/**
	 * Gson maps activity_info_new onto this field, while the accessors keep the Java name
	 * activity_info.
	 */
	@SerializedName("activity_info_new")
	private String activity_info; 
	private String light_silver_coins;   
	private String author_name;
	
	
	
	public String getActivity_info() {
		return activity_info;
	}

	public void setActivity_info(String activity_info) {
		this.activity_info = activity_info;
	}

	public String getLight_silver_coins() {
		return light_silver_coins;
	}

	public void setLight_silver_coins(String light_silver_coins) {
		this.light_silver_coins = light_silver_coins;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getGoods_short_intro() {
		return goods_short_intro;
	}

	public void setGoods_short_intro(String goods_short_intro) {
		this.goods_short_intro = goods_short_intro;
	}

	public String getJfpoints() {
		return jfpoints;
	}

	public void setJfpoints(String jfpoints) {
		this.jfpoints = jfpoints;
	}

	public String getGoods_pics() {
		return goods_pics;
	}

	public void setGoods_pics(String goods_pics) {
		this.goods_pics = goods_pics;
	}

	public String getGoods_info_usrl() {
		return goods_info_usrl;
	}

	public void setGoods_info_usrl(String goods_info_usrl) {
		this.goods_info_usrl = goods_info_usrl;
	}

	public String getStart_order_usrl() {
		return start_order_usrl;
	}

	public void setStart_order_usrl(String start_order_usrl) {
		this.start_order_usrl = start_order_usrl;
	}

	public String getAuthor_name() {
		return author_name;
	}

	public void setAuthor_name(String author_name) {
		this.author_name = author_name;
	}

	@Override
	public String toString() {
		// money, activity_info, light_silver_coins and author_name are left out of this string.
		return "MarketGoods [id=" + id + ", goods_name=" + goods_name
				+ ", goods_short_intro=" + goods_short_intro + ", jfpoints="
				+ jfpoints + ", goods_pics=" + goods_pics + ", goods_info_usrl="
				+ goods_info_usrl + ", start_order_usrl=" + start_order_usrl
				+ "]";
	}
	
	
	
}
