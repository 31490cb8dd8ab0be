/*
 * Serializable holder for three Strings, en_disease_name, ch_disease_name and id, with plain
 * accessors and no checks; all are null until set.
 */
package com.ralmetix.medicalimaging.bean;

import java.io.Serializable;

public class Disease implements Serializable {
	
	private String en_disease_name;
	private String ch_disease_name;
	/**
	 * id is a String, so compare with equals rather than ==.
	 */
	private String id;
	public String getEn_disease_name() {
		return en_disease_name;
	}
	public void setEn_disease_name(String en_disease_name) {
		this.en_disease_name = en_disease_name;
	}
	public String getCh_disease_name() {
		return ch_disease_name;
	}
	public void setCh_disease_name(String ch_disease_name) {
		this.ch_disease_name = ch_disease_name;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	
	
	
}
