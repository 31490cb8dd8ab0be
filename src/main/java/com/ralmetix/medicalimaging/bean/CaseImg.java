/*
 * Serializable holder pairing a case_imgs String with its case_imgs_des String; neither is
 * checked, and both are null until set.
 */
package com.ralmetix.medicalimaging.bean;

import java.io.Serializable;

public class CaseImg implements Serializable {
	
	private String case_imgs;
	private String case_imgs_des;
	public String getCase_imgs() {
		return case_imgs;
	}
	public void setCase_imgs(String case_imgs) {
		this.case_imgs = case_imgs;
	}
	public String getCase_imgs_des() {
		return case_imgs_des;
	}
	public void setCase_imgs_des(String case_imgs_des) {
		this.case_imgs_des = case_imgs_des;
	}
	
	
}
