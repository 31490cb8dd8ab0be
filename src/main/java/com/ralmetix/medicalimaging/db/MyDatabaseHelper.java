/*
 * Creates the local lesion and anatomy schema through the SQLCipher open helper: six tables for
 * anatomy sections, point positions, points, large maps, section sequences and standard images.
 * The helper calls onCreate once, when the database file does not yet exist. onUpgrade makes no
 * schema changes, so a version bump leaves the existing tables as they are.
 */
package com.ralmetix.medicalimaging.db;

import android.content.Context;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

public class MyDatabaseHelper extends SQLiteOpenHelper {
	
	/**
	 * 解剖切面表
	 */
	public static final String CREATE_TABLE_ADDTIONAL="create table addtional"
			+"(addtional_id integer(11), addtional_img varchar(100),sequence_id integer(11),addtional_ch_name varchar(50),ch_addtional_ref_img varchar(100))";
	
	/**
	 * 解剖点的位置表
	 */
	public static final String CREATE_TABLE_POINTPOSITION="create table point_position" 
			+"(point_position_id integer(11), ch_name varchar(50),en_name varchar(50),map_id integer(11),ch_type varchar(50),en_type varchar(50),coord_x integer(11),coord_y integer(11))";
	
	
	/**
	 * 解剖点
	 */
	public static final String CREATE_TABLE_POINT="create table point"
			+"(point_id integer(11), ch_name varchar(50),en_name varchar(50),ch_type varchar(50),en_type varchar(50),point_des text,point_disease text,type_sort integer(11))";

	
	/**
	 * 解剖大图
	 */
	public static final String CREATE_TABLE_MAP="create table map" 
			+"(map_id integer(11), map_img varchar(100),map_cut_img varchar(100),sequence_id integer(11))";
	
	/**
	 * 解剖切面
	 */
	public static final String CREATE_TABLE_SEQUENCE="create table sequence"
			+"(sequence_id integer(10), cut_name varchar(30),short_name varchar(50),full_name varchar(50),model_img varchar(50),is_basic integer(1))";

	/**
	 * 解剖标准图
	 */
	public static final String CREATE_TABLE_STANDARD="create table standard"
			+"(standard_id integer(11), tissue_name varchar(50),standard text,points varchar(50))";

	/**
	 * Name, cursor factory and version are passed unchanged to the SQLCipher helper, which decides
	 * whether onCreate or onUpgrade runs when the database is opened.
	 */
	public MyDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,	int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// No table declares a primary key, and duplicate ids are accepted. Related rows share
		// column names instead: map_id appears in point_position and map, and sequence_id appears
		// in addtional, map and sequence.
		db.execSQL(CREATE_TABLE_ADDTIONAL);
		db.execSQL(CREATE_TABLE_POINTPOSITION);
		db.execSQL(CREATE_TABLE_POINT);
		db.execSQL(CREATE_TABLE_MAP);
		db.execSQL(CREATE_TABLE_SEQUENCE);
		db.execSQL(CREATE_TABLE_STANDARD);
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase arg0, int arg1, int arg2) {
		
	}

}
