/*
 * A friend-list fragment used as a main tab. It adds page-view analytics to the base class's
 * visibility hooks and packs its launch options into arguments. preInitView keeps the base header
 * view attached exactly once.
 */
package com.ralmetix.medicalimaging.fragment.chat;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.ralmetix.medicalimaging.utils.Constants;
import com.ralmetix.medicalimaging.utils.UMUtil;

import io.rong.imlib.model.MessageContent;

public class FragmentMainTabFriendList extends FragmentFriendList implements AdapterView.OnItemClickListener, View.OnClickListener {

    @Override
    protected void loadWhenVisible() {
        super.loadWhenVisible();
        UMUtil.onPageStart("chat_myfriend_view");
    }

    @Override
    protected void loadWhenInvisible() {
        super.loadWhenInvisible();
        UMUtil.onPageEnd("chat_myfriend_view");
    }

    /**
     * Stores the forwarded message, the selection and group-creation flags, the group id and the
     * forward type under fixed argument keys. Callers must read them back using these same keys.
     */
    public static FragmentMainTabFriendList newInstance(MessageContent message,
                                                        boolean isSelect, String groupId, boolean isCreateGroup, int forwardType) {
        FragmentMainTabFriendList fragmentFriendList = new FragmentMainTabFriendList();
        Bundle bundle = new Bundle();
        bundle.putParcelable("message", message);
        bundle.putBoolean("selected", isSelect);
        bundle.putBoolean("isCreateGroup", isCreateGroup);
        bundle.putString("groupID", groupId);
        bundle.putInt(Constants.FORWARD_TYPE, forwardType);
        fragmentFriendList.setArguments(bundle);
        return fragmentFriendList;
    }

    @Override
    protected void preInitView() {
        super.preInitView();
        // The header is removed before it is added. If it is already attached it is not doubled,
        // and if it is absent the remove does nothing.
        mListView.removeHeaderView(mHeaderView);
        mListView.addHeaderView(mHeaderView);
    }

}
