/*
 * Holds one entry for a letter-sorted list: the sortLetters string plus a group chat, a followed
 * user and a subscribed specialty, each in its own field. Nothing here enforces which payload is
 * set, so readers must null-check the one they use.
 */
package com.ralmetix.medicalimaging.bean;

import com.ralmetix.medicalimaging.bean.chat.SubscribeProfess;
import com.ralmetix.medicalimaging.bean.usercenter.AttentionData;

import java.io.Serializable;

/**我的关注、我的圈子的数据结构
 */
public class SortModel implements Serializable {
	/**
	 * The fixed id keeps stored instances readable after compatible field changes.
	 */
	private static final long serialVersionUID = -2260906611347274599L;
	//群聊天的数据
	private GroupChat groupData;
	//搜索关注的人
	private AttentionData attentionData;
	//显示数据拼音的首字母
	private String sortLetters;  
	//搜索我订阅的专业用
	private SubscribeProfess professData;

	public GroupChat getGroupData() {
		return groupData;
	}

	public void setGroupData(GroupChat groupData) {
		this.groupData = groupData;
	}

	public AttentionData getAttentionData() {
		return attentionData;
	}

	public void setAttentionData(AttentionData attentionData) {
		this.attentionData = attentionData;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public SubscribeProfess getProfessData() {
		return professData;
	}

	public void setProfessData(SubscribeProfess professData) {
		this.professData = professData;
	}

}
