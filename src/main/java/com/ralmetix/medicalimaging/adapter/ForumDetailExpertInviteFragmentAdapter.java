/*
 * Pager adapter with a single page: the invite-experts fragment, built from the post id, preset
 * ids, type id, puid and expert-forum flag passed to the constructor.
 */
package com.ralmetix.medicalimaging.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ralmetix.medicalimaging.fragment.userlist.ForumDetailInviteExpertFragment;

public class ForumDetailExpertInviteFragmentAdapter extends FragmentPagerAdapter{

    private String[] mIds;
    private String mPostId;
    private String mTypeId;
    private String mPuid;

    private boolean isExpertForum;

    public ForumDetailExpertInviteFragmentAdapter(FragmentManager fragmentManager, String mPostId, String[] mIds, String mTypeId, String mPuid, boolean isExpertForum) {
        super(fragmentManager);

        this.mPostId = mPostId;
        this.mIds = mIds;
        this.mTypeId = mTypeId;
        this.mPuid = mPuid;
        this.isExpertForum = isExpertForum;
    }

    @Override
    public Fragment getItem(int position) {
        // position is ignored; because getCount returns 1, only position 0 is requested, and each
        // call builds a new fragment.
        Fragment fragment = ForumDetailInviteExpertFragment.newInstance(mPostId, mIds, mTypeId, mPuid, isExpertForum);
        return fragment;
    }

    @Override
    public int getCount() {
        return 1;
    }
}
