/*
 * Pairs an int count with an ArrayList of MyFollowings, and the two are set separately. Nothing
 * keeps count equal to the list's size.
 */
package com.ralmetix.medicalimaging.bean.usercenter;

import java.io.Serializable;
import java.util.ArrayList;

public class MyFollowingsWrapper implements Serializable {
	private static final long serialVersionUID = -2200666271881587774L;
	
	private int count;
	private ArrayList<MyFollowings> follow_list;
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	/**
	 * Returns the stored list itself, so changes made through it also show up in this wrapper.
	 */
	public ArrayList<MyFollowings> getFollow_list() {
		return follow_list;
	}
	public void setFollow_list(ArrayList<MyFollowings> follow_list) {
		this.follow_list = follow_list;
	} 
	
}
