/*
 * Keeps a SQLite copy of the hospital list in the app's files directory and answers list queries
 * against it. The constructor opens the file directly when it exists and the stored version code
 * is at least HOSPITAL_VERSION_CODE. Otherwise a background thread copies the bundled asset over
 * it and posts message 1 to a main-looper Handler, which opens the database and records the
 * version. Until that message arrives the database field is null, so the read methods return null
 * and the writes throw. Each read runs in a transaction, returns rows in reverse cursor order, and
 * turns failures into null.
 */
package com.ralmetix.medicalimaging.utils.usercenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class HospitalDBExternal {
	/**
	 * Null until opened, either by the constructor or by the handler after a copy; the read
	 * methods reassign it to checkOpen's result, which is the same reference.
	 */
	private SQLiteDatabase database;
	private Context context;
	
	/**
	 * Set by the first getInstance call; later calls reuse it and ignore their Context.
	 */
	private static HospitalDBExternal mInstance = null;
	
	private String dbPath;
	
	/**
	 * Version of the bundled asset; any value above the stored preference (0 when never stored)
	 * makes construction recopy the file.
	 */
	public int HOSPITAL_VERSION_CODE = 1;
	
	/**
	 * Runs on the main thread once copyDatabase has finished writing. The version is stored only
	 * after a successful copy, so a failed copy leaves the old version and is repeated the next
	 * time this class is constructed.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) { // 成功复制数据库
				database = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.CREATE_IF_NECESSARY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
				setVersionCode(context, HOSPITAL_VERSION_CODE);
			}
		}
	};
	
	public HospitalDBExternal(Context context){
		this.context = context;
		// The copy target and the opened file share this path, for example
		// <filesDir>/hospitals.db.
		dbPath = context.getFilesDir().getAbsolutePath() + File.separator + HospitalDBConst.HOSPITALDB_NAME;
		database = openDatabase(dbPath);
	}
	
	private void setVersionCode(Context context, int verCode) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(HospitalDBConst.PREFERENCE_HOSPITAL_VERSION, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(HospitalDBConst.PREFERENCE_HOSPITAL_VERSION_CODE, verCode);
		// commit writes synchronously, so the new version is stored before the handler returns.
		editor.commit();
	}
	
	private int getVersionCode() {
		SharedPreferences sharedPreferences = context.getSharedPreferences(HospitalDBConst.PREFERENCE_HOSPITAL_VERSION, Context.MODE_PRIVATE);
		return sharedPreferences.getInt(HospitalDBConst.PREFERENCE_HOSPITAL_VERSION_CODE, 0);
	}
	
	/**
	 * Example: stored 0 (never set) and HOSPITAL_VERSION_CODE 1 gives 1 > 0, so a copy is needed;
	 * once the handler stores 1 this gives false.
	 */
	private boolean IsUpdate() { //需要更新
		return HOSPITAL_VERSION_CODE > getVersionCode();
	}
	
	private SQLiteDatabase openDatabase(String dbfile) {
		SQLiteDatabase database = null;
		if (new File(dbPath).exists() && !IsUpdate()) { // 存在数据库文件
			database = SQLiteDatabase.openDatabase(dbfile, null, SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.CREATE_IF_NECESSARY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		} else {
			// Returns null here; the field is filled later by the handler, not by this return
			// value.
			copyDB();
		}
		return database;
	}
	
	private void copyDB(){
		// The copy runs off the caller's thread. Any exception, including one from a missing asset
		// stream, is printed and no success message is sent.
		new Thread(){
			@Override
			public void run() {
				try {
					copyDatabase(context, dbPath, handler);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		}.start();
	}
	
	private void updateDB(){
		
	}
	
	public void closeDatabase() {
		if (database != null) {
			database.close();
		}
	}
	
	public static HospitalDBExternal getInstance(Context context){
		if (mInstance == null) {
			mInstance = new HospitalDBExternal(context);
		}
		return mInstance;
	}
	
	/**
	 * needWrite is ignored; the field is returned as is, so it is null before the database opens.
	 */
	private SQLiteDatabase checkOpen(boolean needWrite) throws SQLiteException
    {
        return database;
    }

	/**
	 * Errors are passed on to the caller as unchecked exceptions.
	 */
	private void execSql(String sql,Object[] objs,boolean needWrite)	{
		try {
			checkOpen(needWrite).execSQL(sql, objs);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	public void addEntity(HospitalEntity info){
		// The column order here must match the read methods, which index the columns 0 to 3 as id,
		// code, name, alias.
		String sql = "insert into "+ HospitalDBConst.HOSPITALDB_TABLE +"(id,code,name,alias) values(?,?,?,?)";
		Object[] objs = new Object[]{info.id,info.code,info.name,info.alias};
		execSql(sql, objs, true); // 数据入库
	}
	
	public ArrayList<HospitalEntity> getAll() {
		try {
			database = this.checkOpen(false);
			// On the early empty return and on exceptions setTransactionSuccessful is skipped;
			// finally ends the transaction only if the database is open.
			database.beginTransaction();
			ArrayList<HospitalEntity> bds = new ArrayList<HospitalEntity>();
			String sql = "select * from " + HospitalDBConst.HOSPITALDB_TABLE;
			Cursor cursor = database.rawQuery(sql,null);
			// No rows returns null, the same value as a failed query.
			if(cursor.getCount() < 1){
				cursor.close();
				return null;
			}
			cursor.moveToFirst();
			int cnt = cursor.getCount();
			// 从最后一条记录开始倒序取出所有数据
			cursor.moveToLast();
			// With 3 rows the cursor visits positions 2, 1 and 0; moveToPrevious then leaves it
			// before the first row with cnt at 0, so the list holds the rows in reverse query
			// order.
			while(cnt > 0 && !cursor.isBeforeFirst()) {
				cnt--;
				HospitalEntity info = new HospitalEntity();
				// select * is read by position, so the table's columns must be id, code, name,
				// alias in that order.
				info.id = cursor.getInt(0);
				info.code = cursor.getString(1);
				info.name = cursor.getString(2);
				info.alias = cursor.getString(3);
				bds.add(info);
				cursor.moveToPrevious();
			}
			cursor.close();
			database.setTransactionSuccessful();
			return bds;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(database != null && database.isOpen()) {
				database.endTransaction();
			}
		}
		return null;
	}
	
	/**
	 * 根据字母获取医院列表
	 * @param letter 字母
	 * @return
	 */
	public ArrayList<HospitalEntity> getDataByLetter(String letter) {
		// Reads the rows whose alias (the name's pinyin) starts with letter, in the same reverse
		// order as getAll.
		try {
			database = this.checkOpen(false);
			database.beginTransaction();
			ArrayList<HospitalEntity> bds = new ArrayList<HospitalEntity>();
			String sql = "select * from " + HospitalDBConst.HOSPITALDB_TABLE + " where alias like ?";
			// letter is bound as a parameter, so a % or _ in it still acts as a LIKE wildcard.
			// SQLite's LIKE ignores ASCII case by default, so "b" also matches aliases starting
			// with "B".
			Cursor cursor = database.rawQuery(sql, new String[]{letter + "%"});
			if(cursor.getCount() < 1){
				cursor.close();
				return null;
			}
			cursor.moveToFirst();
			int cnt = cursor.getCount();
			/**
			 *  从最后一条记录开始倒序取出所有数据
			 */
			cursor.moveToLast();
			while(cnt > 0 && !cursor.isBeforeFirst()) {
				cnt--;
				HospitalEntity info = new HospitalEntity();
				info.id = cursor.getInt(0);
				info.code = cursor.getString(1);
				info.name = cursor.getString(2);
				info.alias = cursor.getString(3);
				bds.add(info);
				cursor.moveToPrevious();
			}
			cursor.close();
			database.setTransactionSuccessful();
			return bds;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(database != null && database.isOpen()) {
				database.endTransaction();
			}
		}
		return null;
	}
	
	/**
	 * 根据关键字获取医院列表
	 * @param word 关键字
	 * @return
	 */
	public ArrayList<HospitalEntity> getDataByWord(String word) {
		// A null or empty word returns null without querying.
		if (TextUtils.isEmpty(word)) {
			return null;
		}
		try {
			database = this.checkOpen(false);
			database.beginTransaction();
			ArrayList<HospitalEntity> bds = new ArrayList<HospitalEntity>();
			String sql = "select * from " + HospitalDBConst.HOSPITALDB_TABLE + " where alias like ? or name like ?";
			// For example, word "ren" gives "%ren%", which matches it anywhere in the alias or the
			// name.
			String pattern = "%" + word + "%";
			Cursor cursor = database.rawQuery(sql, new String[]{pattern, pattern});
			if(cursor.getCount() < 1){
				cursor.close();
				return null;
			}
			cursor.moveToFirst();
			int cnt = cursor.getCount();
			/**
			 *  从最后一条记录开始倒序取出所有数据
			 */
			cursor.moveToLast();
			while(cnt > 0 && !cursor.isBeforeFirst()) {
				cnt--;
				HospitalEntity info = new HospitalEntity();
				info.id = cursor.getInt(0);
				info.code = cursor.getString(1);
				info.name = cursor.getString(2);
				info.alias = cursor.getString(3);
				bds.add(info);
				cursor.moveToPrevious();
			}
			cursor.close();
			database.setTransactionSuccessful();
			return bds;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(database != null && database.isOpen()) {
				database.endTransaction();
			}
		}
		return null;
	}
	
	public void deleteAll(String tablename){
		try {
			// tablename goes into the SQL text as given, not as a bound parameter; any failure,
			// including a null database, is rethrown as RuntimeException.
			String sql = "delete from "+tablename;
			checkOpen(true).execSQL(sql);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * @desc 从assets目录中复制数据库到数据库目录
	 */
	private void copyDatabase(Context context, String path, Handler handler) throws Exception {  
	    try {
	        File dbfile = new File(path);
	        File dir = dbfile.getParentFile();
	        if (!dir.exists()) {
	            dir.mkdirs();
	        }
	        
	        // Deletes the existing file so the old version is replaced whole.
	        if( dbfile.exists()) {
	        	dbfile.delete();
	        }
	        
	        // Loads the asset through the class loader's resource path. A missing resource gives a
	        // null stream, and the resulting NullPointerException escapes these catches to
	        // copyDB's handler.
	        InputStream is = context.getClass().getResourceAsStream("/assets/" + HospitalDBConst.HOSPITALDB_NAME);
	        FileOutputStream fos = new FileOutputStream(dbfile);
	        byte[] buffer = new byte[1024];
	        int count = 0;
	        int size = 0;
	        try {
	        // Copies in 1 KB chunks until read stops returning a positive count.
	        while ((count = is.read(buffer))>0) {  
	            fos.write(buffer, 0, count);  
	            size += count;
	        }  
	        fos.flush();
	        } finally {
	        	fos.close();
	        	is.close();
	        }
	        // Reached only after the file is fully written and both streams are closed, so the
	        // handler never opens a partial file.
	        Message msg = new Message();
	        msg.what = 1;
	        msg.setTarget(handler);
	        handler.sendMessage(msg);
	    } catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
