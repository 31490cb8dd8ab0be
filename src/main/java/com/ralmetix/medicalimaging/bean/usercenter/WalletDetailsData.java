/*
 * Describes one wallet transaction entry, time added, amount, channel, description, head icon,
 * receipt, receipt type and user id, as Strings exposed only through getters.
 */
package com.ralmetix.medicalimaging.bean.usercenter;

import java.io.Serializable;

public class WalletDetailsData implements Serializable {
	private String addtime;
	/**
	 * amount is a String, so any arithmetic on it needs parsing first.
	 */
	private String amount;
	private String channel;
	private String desc;
	private String head_icon;
	private String receipt;
	private String receipt_type;
	private String userId;

	public String getAddtime() {
		return addtime;
	}

	public String getAmount() {
		return amount;
	}

	public String getChannel() {
		return channel;
	}

	public String getDesc() {
		return desc;
	}

	public String getHead_icon() {
		return head_icon;
	}

	public String getReceipt() {
		return receipt;
	}

	public String getReceipt_type() {
		return receipt_type;
	}

	public String getUserId() {
		return userId;
	}
}
