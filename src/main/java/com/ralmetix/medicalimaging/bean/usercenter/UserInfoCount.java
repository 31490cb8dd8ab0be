/*
 * Carries four int counters for the user center (own, published and favourited QV counts and a
 * topic count), each with a plain getter and setter and defaulting to 0.
 */
package com.ralmetix.medicalimaging.bean.usercenter;

import java.io.Serializable;

/**
 * 用户中计数字段
 */
public class UserInfoCount implements Serializable {

	/**
	 * 我的QV数量
	 */
	private int user_qv_count;
	/**
	 * 我发表的QV数量
	 */
	private int publish_qv_count;
	/**
	 * 我收藏的QV的申请数量
	 */
	private int fav_qv_count;

	/**
	 * 分享接入提交的帖子数量
	 */
	private int topic_fav_count;

	/**
	 * No serialVersionUID is declared, so Java derives one from the class shape, and any field
	 * change alters it.
	 */
	public int getUser_qv_count() {
		return user_qv_count;
	}

	public void setUser_qv_count(int user_qv_count) {
		this.user_qv_count = user_qv_count;
	}

	public int getPublish_qv_count() {
		return publish_qv_count;
	}

	public void setPublish_qv_count(int publish_qv_count) {
		this.publish_qv_count = publish_qv_count;
	}

	public int getFav_qv_count() {
		return fav_qv_count;
	}

	public void setFav_qv_count(int fav_qv_count) {
		this.fav_qv_count = fav_qv_count;
	}

	public int getTopic_fav_count() {
		return topic_fav_count;
	}

	public void setTopic_fav_count(int topic_fav_count) {
		this.topic_fav_count = topic_fav_count;
	}
}
