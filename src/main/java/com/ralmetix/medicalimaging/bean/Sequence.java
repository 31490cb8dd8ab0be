/*
 * Describes one sequence with an int sequence_id, three name strings, a model image string and an
 * int is_basic flag, through plain accessors and a toString that lists all six fields.
 */
package com.ralmetix.medicalimaging.bean;

public class Sequence {

	private int sequence_id;
	private String cut_name;
	private String short_name;
	private String full_name;
	private String model_img;
	/**
	 * is_basic is an int rather than a boolean, so callers compare numbers, and it is 0 when
	 * unset.
	 */
	private int is_basic;
	public int getSequence_id() {
		return sequence_id;
	}
	public void setSequence_id(int sequence_id) {
		this.sequence_id = sequence_id;
	}
	public String getCut_name() {
		return cut_name;
	}
	public void setCut_name(String cut_name) {
		this.cut_name = cut_name;
	}
	public String getShort_name() {
		return short_name;
	}
	public void setShort_name(String short_name) {
		this.short_name = short_name;
	}
	public String getFull_name() {
		return full_name;
	}
	public void setFull_name(String full_name) {
		this.full_name = full_name;
	}
	public String getModel_img() {
		return model_img;
	}
	public void setModel_img(String model_img) {
		this.model_img = model_img;
	}
	public int getIs_basic() {
		return is_basic;
	}
	public void setIs_basic(int is_basic) {
		this.is_basic = is_basic;
	}
	@Override
	public String toString() {
		// Each field appears as name=value in declaration order, with a null string printed as
		// null.
		return "Sequence [sequence_id=" + sequence_id + ", cut_name="
				+ cut_name + ", short_name=" + short_name + ", full_name="
				+ full_name + ", model_img=" + model_img + ", is_basic="
				+ is_basic + "]";
	}
	
	
}
