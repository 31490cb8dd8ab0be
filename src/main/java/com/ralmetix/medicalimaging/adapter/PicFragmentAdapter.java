/*
 * Pages through image URLs, creating one AlbumItemFragement per page with its URL in the "img_url"
 * argument. setImageList swaps the array and notifies the pager to rebuild.
 */
package com.ralmetix.medicalimaging.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.ralmetix.medicalimaging.fragment.other.AlbumItemFragement;

public class PicFragmentAdapter extends FragmentStatePagerAdapter {

	private String[] mUrls;
	
	public PicFragmentAdapter(FragmentManager fm, String[] urls) {
		super(fm);
		this.mUrls = urls;
	}
	
	public String[] getImageList(){
		return mUrls;
	}
	
	/**
	 * 更新pagerview
	 * @param mUrls
	 */
	public void setImageList(String[] mUrls){
		this.mUrls = mUrls;
		notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragemet = null;;
		// For a null array or an out-of-range position this returns null, not a fragment.
		if(mUrls != null && position < mUrls.length){
			String url = mUrls[position];
			fragemet = new AlbumItemFragement();
			Bundle bundle = new Bundle();
			bundle.putString("img_url", url);
			fragemet.setArguments(bundle);
		}
		return fragemet;
	}

	@Override
	public int getCount() {
		return mUrls != null ? mUrls.length : 0;
	}

	@Override
	public int getItemPosition(Object paramObject) {
		// POSITION_NONE makes the pager treat every current page as removed on each
		// notifyDataSetChanged. All pages are then recreated from the new array instead of keeping
		// fragments made for old URLs.
		return POSITION_NONE;
	}

}
