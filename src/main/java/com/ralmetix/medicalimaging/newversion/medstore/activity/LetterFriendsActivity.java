/*
 * Shows the friend list fragment as this activity's only screen, built with null, false and zero
 * arguments.
 */
package com.ralmetix.medicalimaging.newversion.medstore.activity;

import android.support.v4.app.Fragment;

import com.ralmetix.medicalimaging.fragment.chat.FragmentMainTabFriendList;

public class LetterFriendsActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return FragmentMainTabFriendList.newInstance(null, false, null, false, 0);
    }
}
