/*
 * Mutable holder for one hospitals-table row, filled by HospitalDBExternal's query loops.
 */
package com.ralmetix.medicalimaging.utils.usercenter;

public class HospitalEntity {
	public int id;
	public String code;
	public String name;
	public String alias;
}
