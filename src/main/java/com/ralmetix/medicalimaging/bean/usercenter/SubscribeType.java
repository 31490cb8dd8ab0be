/*
 * Groups named subscription contents and exposes their parts as one flat sequence indexed by
 * position, caching both the total part count and the flattened list on first use.
 */
package com.ralmetix.medicalimaging.bean.usercenter;

import java.io.Serializable;
import java.util.ArrayList;

public class SubscribeType implements Serializable {

	private static final long serialVersionUID = 774316901782578725L;

	private String name;

	private ArrayList<SubscribeContent> content = new ArrayList<SubscribeContent>();
	
	/**
	 * -1 means not yet computed; setContent does not reset it.
	 */
	private int mSubscribePartCount = -1;
	
	private ArrayList<SubscribePart> mList = null;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ArrayList<SubscribeContent> getContent() {
		return content;
	}

	public void setContent(ArrayList<SubscribeContent> content) {
		this.content = content;
	}

	public int getSubscribeContentCount() {
		return content.size();
	}
	
	/**
	 * Sums each content's own part count once and returns the cached total afterwards; null or
	 * empty content gives 0.
	 */
	public int getSubscribePartCount(){
		if (mSubscribePartCount >= 0) {
			return mSubscribePartCount;
		}
		
		mSubscribePartCount = 0;
		if (content != null && content.size() > 0) {
			for (SubscribeContent sc : content) {
				mSubscribePartCount += sc.getSubscribePartCount();
			}
		}
		
		return mSubscribePartCount;
	}
	
	public SubscribeContent getSubscribeContent(int position){
		return position < 0 || position >= content.size() ? null : content.get(position);
	}
	
	/**
	 * Maps a flat position to its content by running totals: with part counts 2 and 3, positions
	 * 0–1 give 0, 2–4 give 1, 5 or more give -1.
	 */
	public int getSubscribeContentIndex(int position){
		int size = 0;
		for (int i = 0; i < content.size(); i++) {
			SubscribeContent sc = content.get(i);
			if ( position < (sc.getSubscribePartCount() + size) ) {
				return i;
			}
			size += sc.getSubscribePartCount();
		}
		
		return -1;
	}
	
	/**
	 * On the first call, flattens every content's parts in order, skipping null lists;
	 * out-of-range positions return null.
	 */
	public SubscribePart getSubscribePart(int position){
		if (mList == null) {
			mList = new ArrayList<SubscribePart>();
			for (SubscribeContent sc : content) {
				if ( sc.getContent() != null ) {
					mList.addAll(sc.getContent());
				}
			}
		}
		
		return position < 0 || position >= mList.size() ? null : mList.get(position);
	}

}
