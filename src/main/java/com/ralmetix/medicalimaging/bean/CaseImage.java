/*
 * Serializable pair of an int case_id and a String case_image, with plain accessors and a toString
 * that prints both.
 */
package com.ralmetix.medicalimaging.bean;

import java.io.Serializable;

public class CaseImage  implements Serializable {
	
	private int case_id;
	
	private String case_image;

	public int getCase_id() {
		return case_id;
	}

	public void setCase_id(int case_id) {
		this.case_id = case_id;
	}

	public String getCase_image() {
		return case_image;
	}

	public void setCase_image(String case_image) {
		this.case_image = case_image;
	}

	@Override
	public String toString() {
		return "Image [case_id=" + case_id + ", case_image=" + case_image + "]";
	}
	
	
}
