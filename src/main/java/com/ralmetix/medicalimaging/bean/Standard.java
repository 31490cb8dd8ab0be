/*
 * Serializable holder for one scoring standard: an int id, a tissue name, the standard text and
 * the deduction points, with no logic beyond getters and setters.
 */
package com.ralmetix.medicalimaging.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class structure, and any field
 * change alters it.
 */
public class Standard implements Serializable{
	//题库ID
	private int standard_id;
	//组织
	private String tissue_name;
	//红细胞标准
	private String standard;
	//扣分点
	private String points;

	public int getStandard_id() {
		return standard_id;
	}

	public void setStandard_id(int standard_id) {
		this.standard_id = standard_id;
	}

	public String getTissue_name() {
		return tissue_name;
	}

	public void setTissue_name(String tissue_name) {
		this.tissue_name = tissue_name;
	}

	public String getStandard() {
		return standard;
	}

	public void setStandard(String standard) {
		this.standard = standard;
	}

	public String getPoints() {
		return points;
	}

	public void setPoints(String points) {
		this.points = points;
	}

}
