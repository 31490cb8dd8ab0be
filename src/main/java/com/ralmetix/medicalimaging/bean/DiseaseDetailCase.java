/*
 * Serializable holder for one case under a disease, of the kind kept in DiseaseDetail's case list.
 * It holds the case name, the author name and author id, an aspect ratio and a list of CaseImg
 * entries.
 */
package com.ralmetix.medicalimaging.bean;

import java.io.Serializable;
import java.util.List;

public class DiseaseDetailCase implements Serializable{

	/**
	 * Kept as a String exactly as supplied; nothing here parses it or checks that it is a number.
	 */
	private String aspect_ratio;
	private String case_name;
	private String case_author_id;
	private String case_author;
	/**
	 * The setter stores the caller's list itself, so later changes to that list show through the
	 * getter.
	 */
	private List<CaseImg> caseImgs;
	
	public String getAspect_ratio() {
		return aspect_ratio;
	}
	public void setAspect_ratio(String aspect_ratio) {
		this.aspect_ratio = aspect_ratio;
	}
	public String getCase_name() {
		return case_name;
	}
	public void setCase_name(String case_name) {
		this.case_name = case_name;
	}
	
	public String getCase_author_id() {
		return case_author_id;
	}
	public void setCase_author_id(String case_author_id) {
		this.case_author_id = case_author_id;
	}
	public String getCase_author() {
		return case_author;
	}
	public void setCase_author(String case_author) {
		this.case_author = case_author;
	}
	public List<CaseImg> getCaseImgs() {
		return caseImgs;
	}
	public void setCaseImgs(List<CaseImg> caseImgs) {
		this.caseImgs = caseImgs;
	}
	
}
