/*
 * Serializable holder for one disease: its name, a list of case entries and a list of attribute
 * content entries. Each setter stores the given list reference, and the matching getter returns
 * that same reference without copying it.
 */
package com.ralmetix.medicalimaging.bean;

import java.io.Serializable;
import java.util.List;

public class DiseaseDetail implements Serializable{

	private List<DiseaseDetailCase> disease_case_content;
	private List<DiseaseDetailContent> attr;
	private String disease_name;
	
	
	public List<DiseaseDetailCase> getDisease_case_content() {
		return disease_case_content;
	}
	public void setDisease_case_content(
			List<DiseaseDetailCase> disease_case_content) {
		this.disease_case_content = disease_case_content;
	}
	
	
	public String getDisease_name() {
		return disease_name;
	}
	public void setDisease_name(String disease_name) {
		this.disease_name = disease_name;
	}
	public List<DiseaseDetailContent> getAttr() {
		return attr;
	}
	public void setAttr(List<DiseaseDetailContent> attr) {
		this.attr = attr;
	}
	
	
}
