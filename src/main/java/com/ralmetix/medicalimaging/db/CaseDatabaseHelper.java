/*
 * Builds the case schema. It has a message table whose case_id autoincrements, plus image and
 * sound tables that each store one path string per row keyed by case_id. Nothing enforces the
 * link, so a case can have any number of image or sound rows.
 */
package com.ralmetix.medicalimaging.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CaseDatabaseHelper extends SQLiteOpenHelper {
	public static final String CREATE_TABLE_CASEMESSAGE = "create table message("
			+ "case_id integer primary key autoincrement,"
			+ "case_name varchar," + "case_thumb varchar," + "case_describe varchar,"
			+ "case_ADNumber varchar,"
			+ "case_pa_name varchar," + "case_pa_sex varchar,"
			+ "case_pa_age integer," + "case_pa_tel varchar,"
			+ "case_date varchar," + "case_remind_date varchar"
			+ ")";
	
	public static final String CREATE_TABLE_CASEIMAGE = "create table image("
			+ "case_id integer,"
			+ "case_image varchar"
			+")";
	
	public static final String CREATE_TABLE_CASESOUND = "create table sound("
			+ "case_id integer,"
			+ "case_sound varchar"
			+")";
	/**
	 * The file name, cursor factory and version all come from the caller.
	 */
	public CaseDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	/**
	 * SQLiteOpenHelper calls this only when the database file is first created, and the three
	 * tables are made in that order.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE_CASEMESSAGE);
		db.execSQL(CREATE_TABLE_CASEIMAGE);
		db.execSQL(CREATE_TABLE_CASESOUND);
	}

	/**
	 * No schema change is made here, so a version bump keeps the existing tables as they are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
		
	}

}
