/*
 * Feeds a three-page pager of friend-finding lists: page 0 is SchoolMateFragment, page 1 is
 * ContactFragment and page 2 is RecommendFragment. Each fragment is created on first request and
 * kept in a field, so later calls for the same page return that instance.
 */
package com.ralmetix.medicalimaging.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.fragment.userlist.ContactFragment;
import com.ralmetix.medicalimaging.fragment.userlist.RecommendFragment;
import com.ralmetix.medicalimaging.fragment.userlist.SchoolMateFragment;

public class AddFriendsFragmentAdapter extends FragmentPagerAdapter {
	private SchoolMateFragment superManFragment;
	private ContactFragment contactFragment;
	private RecommendFragment recommandFragment;
	/**
	 * Handed only to ContactFragment.newInstance, when page 1 is first created.
	 */
	private String value;

	public AddFriendsFragmentAdapter(FragmentManager fm, String value) {
		super(fm);
		this.value = value;
	}

	@Override
	public Fragment getItem(int arg0) {
		BaseFragment fragment = null;
		// Any position outside 0 to 2 falls through and returns null, and getCount keeps the pager
		// inside that range.
		if (arg0 == 0) {
			if (superManFragment == null) {
				superManFragment = SchoolMateFragment.newInstance();
			}
			fragment = superManFragment;
		} else if (arg0 == 1) {
			if (contactFragment == null) {
				contactFragment = ContactFragment.newInstance(value);
			}
			fragment = contactFragment;
		} else if (arg0 == 2) {
			if (recommandFragment == null) {
				recommandFragment = RecommendFragment.newInstance();
			}
			fragment = recommandFragment;
		}
		return fragment;
	}

	@Override
	public int getCount() {
		// Must match the number of page branches in getItem.
		return 3;
	}
}
