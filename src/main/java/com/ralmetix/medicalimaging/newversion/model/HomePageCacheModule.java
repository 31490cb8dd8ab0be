/*
 * Holds one ArrayList of HomePageResponseData in a Serializable object. The setter keeps the given
 * list itself and the getter returns that same list, so changes through either reference show in
 * both.
 */
package com.ralmetix.medicalimaging.newversion.model;

import com.ralmetix.medicalimaging.bean.isearch.HomePageResponseData;

import java.io.Serializable;
import java.util.ArrayList;

public class HomePageCacheModule implements Serializable {
	/**
	 * Serializing this object also requires HomePageResponseData to be serializable.
	 */
	private ArrayList<HomePageResponseData> mHomePageResponseDatas;

	public ArrayList<HomePageResponseData> getHomePageResponseDatas() {
		return mHomePageResponseDatas;
	}

	public void setHomePageResponseDatas(ArrayList<HomePageResponseData> homePageResponseDatas) {
		this.mHomePageResponseDatas = homePageResponseDatas;
	}
}
