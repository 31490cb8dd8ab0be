/*
 * Serializable record of one case: an int id, name, thumbnail and description, patient fields, two
 * date Strings, and lists of CaseImage and CaseSound entries. Every field is read and written
 * through plain accessors with no checks, and toString joins the fields into one line for display
 * or logging.
 */
package com.ralmetix.medicalimaging.bean;

import java.io.Serializable;
import java.util.List;

public class CaseMessage implements Serializable {
	
	/**
	 * An int like the case_id in CaseImage and CaseSound, but nothing here checks that the list
	 * entries carry this same value.
	 */
	private int case_id;
	private String case_name;
	private String case_thumb;
	private String case_describe;
	
	private String case_ADNumber;
	private String case_pa_name;
	private String case_pa_sex;
	/**
	 * Primitive int, so an unset age reads as 0 rather than null.
	 */
	private int case_pa_age;
	private String case_pa_tel;
	/**
	 * case_date and case_remind_date are unparsed Strings; nothing here orders, compares or
	 * validates them.
	 */
	private String case_date;
	private String case_remind_date;
	
	/**
	 * Both lists are null until set; serializing this object also needs the stored List
	 * implementations to be serializable, which CaseImage and CaseSound elements already are.
	 */
	private List<CaseImage> caseImages;
	private List<CaseSound> caseSounds;
	public List<CaseSound> getCaseSounds() {
		return caseSounds;
	}
	public void setCaseSounds(List<CaseSound> caseSounds) {
		this.caseSounds = caseSounds;
	}
	public String getCase_pa_name() {
		return case_pa_name;
	}
	public void setCase_pa_name(String case_pa_name) {
		this.case_pa_name = case_pa_name;
	}
	public String getCase_pa_sex() {
		return case_pa_sex;
	}
	public void setCase_pa_sex(String case_pa_sex) {
		this.case_pa_sex = case_pa_sex;
	}
	public String getCase_ADNumber() {
		return case_ADNumber;
	}
	public void setCase_ADNumber(String case_ADNumber) {
		this.case_ADNumber = case_ADNumber;
	}
	public int getCase_pa_age() {
		return case_pa_age;
	}
	public void setCase_pa_age(int case_pa_age) {
		this.case_pa_age = case_pa_age;
	}
	public String getCase_pa_tel() {
		return case_pa_tel;
	}
	public void setCase_pa_tel(String case_pa_tel) {
		this.case_pa_tel = case_pa_tel;
	}
	public String getCase_date() {
		return case_date;
	}
	public void setCase_date(String case_date) {
		this.case_date = case_date;
	}
	public String getCase_remind_date() {
		return case_remind_date;
	}
	public void setCase_remind_date(String case_remind_date) {
		this.case_remind_date = case_remind_date;
	}
	public List<CaseImage> getCaseImages() {
		return caseImages;
	}
	public void setCaseImages(List<CaseImage> caseImages) {
		this.caseImages = caseImages;
	}
	public int getCase_id() {
		return case_id;
	}
	public void setCase_id(int case_id) {
		this.case_id = case_id;
	}
	public String getCase_name() {
		return case_name;
	}
	public void setCase_name(String case_name) {
		this.case_name = case_name;
	}
	public String getCase_thumb() {
		return case_thumb;
	}
	public void setCase_thumb(String case_thumb) {
		this.case_thumb = case_thumb;
	}
	public String getCase_describe() {
		return case_describe;
	}
	public void setCase_describe(String case_describe) {
		this.case_describe = case_describe;
	}
	
	@Override
	public String toString() {
		// Leaves out caseSounds; caseImages is printed with the list's own toString, which for the
		// standard lists calls CaseImage.toString on each element, and a null field or list prints
		// as "null".
		return "CaseMessage [case_id=" + case_id + ", case_name=" + case_name
				+ ", case_thumb=" + case_thumb + ", case_describe="
				+ case_describe + ", caseImages=" + caseImages
				+ ", case_ADNumber=" + case_ADNumber + ", case_pa_name="
				+ case_pa_name + ", case_pa_sex=" + case_pa_sex
				+ ", case_pa_age=" + case_pa_age + ", case_pa_tel="
				+ case_pa_tel + ", case_date=" + case_date
				+ ", case_remind_date=" + case_remind_date + "]";
	}
	
	
}
