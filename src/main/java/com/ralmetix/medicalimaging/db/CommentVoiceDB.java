/*
 * Keeps a 0/1 status flag per uid and commentid pair in SQLite through one shared instance, and
 * since version 2 also creates the allfile and filetype tables. Saving always inserts a new row
 * rather than updating one. Reading takes the newest matching row by rowid, so the latest save
 * wins. Database errors are caught and dropped, so callers see false or nothing at all.
 */
package com.ralmetix.medicalimaging.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

public class CommentVoiceDB extends SQLiteOpenHelper{
	private static final String DBNAME="comment_voice_status.db";
	private static final int DBVERSION=2;
	private static final String DBTABLE="comment_voice_status";
	private static final String DBITEM="(uid TEXT,commentid TEXT,status INTEGER)";
	private static CommentVoiceDB mInstance=null;
	public CommentVoiceDB(Context context) {
		super(context, DBNAME, null, DBVERSION);
	}
	
	/**
	 * Creates the helper on the first call and returns that same object afterwards. A context
	 * passed on later calls is ignored.
	 */
	public static CommentVoiceDB getInstance(Context context){
		if(mInstance==null){
			mInstance=new CommentVoiceDB(context);
		}
		return mInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase) {
		createTables(sqLiteDatabase);
		createFileTable(sqLiteDatabase);
	}

	/**
	 * Expands to CREATE TABLE comment_voice_status(uid TEXT,commentid TEXT,status INTEGER).
	 */
	protected static final String SQL_Create_Table_COMMENT_VOCIE_STATUS ="CREATE TABLE " + DBTABLE + DBITEM ;
	private void createTables(SQLiteDatabase sqLiteDatabase) {
		sqLiteDatabase.execSQL(SQL_Create_Table_COMMENT_VOCIE_STATUS);
	}

	public static final String TABLE_ALLFILE = "allfile";
	public static final String TABLE_FILE_TYPE = "filetype";
	private void createFileTable(SQLiteDatabase sqLiteDatabase) {
		String tableAllFile = "create table " + TABLE_ALLFILE + "(name char,path char," +
				"fileType char,download_url char,size char)";
		sqLiteDatabase.execSQL(tableAllFile);
		String fileTypeTable = "create table " + TABLE_FILE_TYPE + "(fileType char)";
		sqLiteDatabase.execSQL(fileTypeTable);
	}
	/**
	 * A true mode gives the writable database and false the readable one.
	 */
	private SQLiteDatabase checkOpen(boolean mode) throws SQLiteException{
		SQLiteDatabase db = null;
		if (mode) {
			db = this.getWritableDatabase();
		}else{
			db = this.getReadableDatabase();
		}
		if(db==null) throw new SQLiteException("database not opened!");
		return db;
	}

	

	public void saveStatus(String uid, String commentid,boolean isChecked) {
		int statusInt=isChecked?1:0;
		String query=null;
		Object[] objs=null;
		// With an empty uid the query and arguments stay null. execSQL then rejects them, the
		// catch ignores the failure, and nothing is stored.
		if (!TextUtils.isEmpty(uid)) {
			query="insert into "+DBTABLE+"(uid,commentid,status) values(?,?,?)";
			objs=new Object[]{uid,commentid,statusInt};
		}
		try {
			checkOpen(true).execSQL(query,objs);
		} catch (Exception e) {
		}
	}

	/**
	 * True when the latest row matching uid and commentid has status 1; false when it does not,
	 * when none matches or when any error occurs.
	 */
	public boolean getStatus(String uid, String commentid) {
		boolean result=false;
		try {
			// Sorting by rowid descending puts the most recent insert first, which is the row
			// moveToFirst reads.
			String query="select * from "+DBTABLE+" where uid=? and commentid=? order by rowid desc";
			String[] params=new String[]{uid,commentid};
			final Cursor cursor = checkOpen(false).rawQuery(query, params);
			if (cursor.getCount()<1) {
				cursor.close();
				result=false;
			}else{
				cursor.moveToFirst();
				result=cursor.getInt(cursor.getColumnIndex("status"))==1;
				cursor.close();
			}
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Clears only the status table and leaves the file tables alone. It returns true when no
	 * exception was thrown.
	 */
	@Deprecated
	public boolean deleteAll() {
		boolean result=false;
		try {
			String query="delete from "+DBTABLE;
			checkOpen(true).execSQL(query);
			result=true;
		} catch (Exception e) {
		}
		return result;
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVerion) {
		// A database created at version 1 lacks the file tables, so they are added here. A fresh
		// install already gets them from onCreate.
		if (oldVersion < 2) {
			createFileTable(sqLiteDatabase);
		}
	}
	
	
}
