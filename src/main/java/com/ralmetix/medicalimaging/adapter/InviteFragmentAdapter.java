/*
 * Supplies the two pages of the invite screen: position 0 creates the friends fragment and
 * position 1 the expert fragment.
 */
package com.ralmetix.medicalimaging.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ralmetix.medicalimaging.fragment.userlist.InviteExpertFragment;
import com.ralmetix.medicalimaging.fragment.userlist.InviteFriendsFragment;

/**
 * 邀请页的两个标签：0 好友，1 专家（与 InviteActivity 的单选按钮顺序一致）。
 */
public class InviteFragmentAdapter extends FragmentPagerAdapter {

    public InviteFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Positions other than 0 and 1 return null; getCount keeps requests to those two. A new
        // instance is built only when the pager has no fragment stored for that position.
        Fragment fragment = null;
        if (position == 0) {
            fragment = InviteFriendsFragment.newInstance();
        } else if (position == 1) {
            fragment = InviteExpertFragment.newInstance();
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
