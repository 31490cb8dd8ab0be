/*
 * Names of the bundled hospital SQLite file and its table, plus the preference file and key that
 * store the copied database's version.
 */
package com.ralmetix.medicalimaging.utils.usercenter;

public class HospitalDBConst {
	public static final String HOSPITALDB_NAME = "hospitals.db";
	public static final String HOSPITALDB_TABLE = "t_hospitals";
	
	public static final String PREFERENCE_HOSPITAL_VERSION = "hospitaldbexternal_version";
	public static final String PREFERENCE_HOSPITAL_VERSION_CODE = "hospitaldbexternal_version_code";
}
