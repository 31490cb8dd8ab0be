/*
 * Serializable pair of an int case_id and a String case_sound, read and written through plain
 * accessors with no checks.
 */
package com.ralmetix.medicalimaging.bean;

import java.io.Serializable;

public class CaseSound implements Serializable{

	private int case_id;
	
	private String case_sound;

	public int getCase_id() {
		return case_id;
	}

	public void setCase_id(int case_id) {
		this.case_id = case_id;
	}

	public String getCase_sound() {
		return case_sound;
	}

	public void setCase_sound(String case_sound) {
		this.case_sound = case_sound;
	}
	
}
