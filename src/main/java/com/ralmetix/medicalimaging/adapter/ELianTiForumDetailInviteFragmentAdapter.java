/*
 * Supplies a three-page pager whose pages are ENormalHuiZhenFragment, JiHuiZhenFragment and
 * MDTFragment in that order. Each page is created for the same post id.
 */
package com.ralmetix.medicalimaging.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ralmetix.medicalimaging.fragment.chat.ENormalHuiZhenFragment;
import com.ralmetix.medicalimaging.fragment.chat.JiHuiZhenFragment;
import com.ralmetix.medicalimaging.fragment.userlist.MDTFragment;

public class ELianTiForumDetailInviteFragmentAdapter extends FragmentPagerAdapter {

	private String mPostId;
	private String[] mIds;
	private String mTypeId;
	private String mPuid;
	private boolean isExpertForum;

	public ELianTiForumDetailInviteFragmentAdapter(FragmentManager fm, String postId, String[] ids, String typeId, String pUid, boolean isExpert) {
		super(fm);
		mPostId = postId;
		mIds = ids;
		mTypeId = typeId;
		mPuid = pUid;
		isExpertForum = isExpert;
	}

	@Override
	public Fragment getItem(int position) {

		Fragment fragment = null;
		
		// A fresh fragment is created per call. Positions outside 0–2 return null, and getCount of
		// 3 keeps the pager from requesting them.
		if (position == 0) {
			fragment = ENormalHuiZhenFragment.newInstance(mPostId);
		} else if (position == 1) {
			fragment = JiHuiZhenFragment.newInstance(mPostId);
		} else if (position == 2) {
			fragment = MDTFragment.newInstance(mPostId);
			
		}
		return fragment;
	}

	@Override
	public int getCount() {
		return 3;
	}
}
