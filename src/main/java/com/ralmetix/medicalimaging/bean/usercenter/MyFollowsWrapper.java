/*
 * Pairs an int count with an ArrayList of MyFollows, each set on its own. Count starts at 0 and
 * the list at null until their setters run.
 */
package com.ralmetix.medicalimaging.bean.usercenter;

import java.io.Serializable;
import java.util.ArrayList;

public class MyFollowsWrapper implements Serializable {
	/**
	 * Shares its value with MyFollowingsWrapper. Each class is checked by name and value
	 * separately, so the match causes no clash.
	 */
	private static final long serialVersionUID = -2200666271881587774L;
	
	private int count;
	private ArrayList<MyFollows> follow_list;
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public ArrayList<MyFollows> getFollow_list() {
		return follow_list;
	}
	public void setFollow_list(ArrayList<MyFollows> follow_list) {
		this.follow_list = follow_list;
	} 
	
}
