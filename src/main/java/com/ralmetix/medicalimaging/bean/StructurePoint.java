/*
 * Serializable holder for one deduction point and the appreciation-image data shown with it. Each
 * accessor only reads or writes its field, and the int fields are 0 when never set.
 */
package com.ralmetix.medicalimaging.bean;

import java.io.Serializable;

/**扣分点描述
 */
public class StructurePoint  implements Serializable{
	//扣分点
	private String point_des;
	//彩色图下病变特点
	private String point_disease;
	//扣分点id
	private int point_id;
	/**
	 * ch_name and en_name are stored independently; nothing here keeps them in step or falls back
	 * from one to the other.
	 */
	private String ch_name;
	private String en_name;
	//赏析图中文名字
	private String ch_type;
	//赏析图英文名书
	private String en_type;
	//赏析图类型的顺序
	private int type_sort;
	//赏析图的介绍
	private String desc;
	public String getPoint_des() {
		return point_des;
	}
	public void setPoint_des(String point_des) {
		this.point_des = point_des;
	}
	public String getPoint_disease() {
		return point_disease;
	}
	public void setPoint_disease(String point_disease) {
		this.point_disease = point_disease;
	}
	public int getPoint_id() {
		return point_id;
	}
	public void setPoint_id(int point_id) {
		this.point_id = point_id;
	}
	public String getCh_name() {
		return ch_name;
	}
	public void setCh_name(String ch_name) {
		this.ch_name = ch_name;
	}
	public String getEn_name() {
		return en_name;
	}
	public void setEn_name(String en_name) {
		this.en_name = en_name;
	}
	public String getCh_type() {
		return ch_type;
	}
	public void setCh_type(String ch_type) {
		this.ch_type = ch_type;
	}
	public String getEn_type() {
		return en_type;
	}
	public void setEn_type(String en_type) {
		this.en_type = en_type;
	}
	/**
	 * Returns the raw order value, 0 if never set; any sorting by it happens outside this class.
	 */
	public int getType_sort() {
		return type_sort;
	}
	public void setType_sort(int type_sort) {
		this.type_sort = type_sort;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}



}
