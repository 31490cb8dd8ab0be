/*
 * Lazily created singleton that forwards hospital list queries to the shared HospitalDBExternal
 * and returns its results unchanged. A null result therefore means no matching rows, a failed
 * query, or a database copy that has not finished yet.
 */
package com.ralmetix.medicalimaging.utils.usercenter;

import android.content.Context;

import java.util.ArrayList;

public class HospitalManager {
	private HospitalDBExternal hospitalDB;
	
	private static HospitalManager mInstance;
	
	
	/**
	 * The Context from the first getInstance call is the only one passed on to HospitalDBExternal.
	 */
	HospitalManager(Context context){
		hospitalDB = HospitalDBExternal.getInstance(context);
	}
	
	public static HospitalManager getInstance(Context context){
		if (mInstance == null) {
			mInstance = new HospitalManager(context);
		}
		return mInstance;
	}
	
	/**
	 * 获取所有医院列表
	 * @return
	 */
	public ArrayList<HospitalEntity> getAllData(){
		return hospitalDB.getAll();
	}
	
	/**
	 * 根据关键字获取医院列表
	 * @param word 关键字
	 * @return
	 */
	public ArrayList<HospitalEntity> getDataByWord(String word){
		return hospitalDB.getDataByWord(word);
	}
	
	/**
	 * 根据字母获取医院列表
	 * @param letter 字母
	 * @return
	 */
	public ArrayList<HospitalEntity> getDataByLetter(String letter){
		return hospitalDB.getDataByLetter(letter);
	}
	
}
