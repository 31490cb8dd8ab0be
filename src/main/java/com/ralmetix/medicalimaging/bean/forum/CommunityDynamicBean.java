/*
 * Holds one community feed entry as a Serializable bean with an int action_type alongside a single
 * DynamicFeed, a list of DynamicFeed items and a list of CommunityDynamicExpert items. Each
 * accessor only stores or returns its reference, with nothing copied or checked.
 */
package com.ralmetix.medicalimaging.bean.forum;

import java.io.Serializable;
import java.util.List;

public class CommunityDynamicBean implements Serializable{

	/**
	 * A fixed version ID lets serialized instances be read back after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Serializing this bean also serializes every list element, so each element's class must
	 * itself be serializable or writing fails with NotSerializableException.
	 */
	private List<CommunityDynamicExpert> cExperts;
	public List<CommunityDynamicExpert> getcExperts() {
		return cExperts;
	}
	public void setcExperts(List<CommunityDynamicExpert> cExperts) {
		this.cExperts = cExperts;
	}
	private DynamicFeed dynamicFeed;
	public DynamicFeed getDynamicFeed() {
		return dynamicFeed;
	}
	public void setDynamicFeed(DynamicFeed dynamicFeed) {
		this.dynamicFeed = dynamicFeed;
	}
	/**
	 * action_type reads 0 when it was never set.
	 */
	private int action_type;//0 文章 1问题 2求助 3 悬赏  4 专家名医推荐 4 原创 5相关专家 6 关联专家 7 关联话题 8 精选

	public int getAction_type() {
		return action_type;
	}
	public void setAction_type(int action_type) {
		this.action_type = action_type;
	}

	private List<DynamicFeed> dynamicFeeds;

	public List<DynamicFeed> getDynamicFeeds() {
		return dynamicFeeds;
	}

	public void setDynamicFeeds(List<DynamicFeed> dynamicFeeds) {
		this.dynamicFeeds = dynamicFeeds;
	}

}
