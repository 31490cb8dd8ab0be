/*
 * Plain holder for one group chat's details plus a local selection flag. Every text field is a
 * String with no parsing, and toString prints every field except that flag.
 */
package com.ralmetix.medicalimaging.bean;

public class GroupChat {
	private String ctime;
	private String gid;
	private String gname;
	private String gdesc;
	private String gauid;
	private String gausername;
	private String flag;
	private String gicon;
	/**
	 * mem_num is a String, so a member count needs parsing before any arithmetic.
	 */
	private String mem_num;
	/**
	 * Checks on mute and in_group compare text such as "1" or "0"; a null means the field was
	 * never set.
	 */
	private String mute;      //1-在群组内允许禁言 0-在群组内不允许禁言
	private String in_group;//1-在群组内    0-不在群组内

	/**
	 * The getter and setter sit above the field they use. The flag starts false and is left out of
	 * toString.
	 */
	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean selected) {
		isSelected = selected;
	}

	private boolean isSelected;

	public String getCtime() {
		return ctime;
	}
	public void setCtime(String ctime) {
		this.ctime = ctime;
	}
	public String getFlag() {
		return flag;
	}
	public void setFlag(String flag) {
		this.flag = flag;
	}
	public String getGauid() {
		return gauid;
	}
	public void setGauid(String gauid) {
		this.gauid = gauid;
	}
	public String getGausername() {
		return gausername;
	}
	public void setGausername(String gausername) {
		this.gausername = gausername;
	}
	public String getGdesc() {
		return gdesc;
	}
	public void setGdesc(String gdesc) {
		this.gdesc = gdesc;
	}
	public String getGicon() {
		return gicon;
	}
	public void setGicon(String gicon) {
		this.gicon = gicon;
	}
	public String getGid() {
		return gid;
	}
	public void setGid(String gid) {
		this.gid = gid;
	}
	public String getGname() {
		return gname;
	}
	public void setGname(String gname) {
		this.gname = gname;
	}
	public String getMem_num() {
		return mem_num;
	}
	public void setMem_num(String mem_num) {
		this.mem_num = mem_num;
	}
	public String getMute() {
		return mute;
	}
	public void setMute(String mute) {
		this.mute = mute;
	}
	public String getIn_group() {
		return in_group;
	}
	public void setIn_group(String in_group) {
		this.in_group = in_group;
	}
	/**
	 * Each value is wrapped in single quotes, and an unset field prints as 'null'.
	 */
	@Override
	public String toString() {
		return "GroupChat{" +
				"ctime='" + ctime + '\'' +
				", gid='" + gid + '\'' +
				", gname='" + gname + '\'' +
				", gdesc='" + gdesc + '\'' +
				", gauid='" + gauid + '\'' +
				", gausername='" + gausername + '\'' +
				", flag='" + flag + '\'' +
				", gicon='" + gicon + '\'' +
				", mem_num='" + mem_num + '\'' +
				", mute='" + mute + '\'' +
				", in_group='" + in_group + '\'' +
				'}';
	}
}
