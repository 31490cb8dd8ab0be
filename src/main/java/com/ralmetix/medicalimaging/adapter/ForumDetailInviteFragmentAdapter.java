/*
 * Supplies a pager with three invite-list pages for one forum post: friends at position 0, the
 * SuperMan list at 1 and experts at 2. Every page gets the same post id, id array and expert-forum
 * flag held by the constructor; only the expert page also receives the type id and puid.
 */
package com.ralmetix.medicalimaging.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ralmetix.medicalimaging.fragment.userlist.ForumDetailInviteExpertFragment;
import com.ralmetix.medicalimaging.fragment.userlist.ForumDetailInviteSuperManFragment;
import com.ralmetix.medicalimaging.fragment.userlist.ForumDetaillnviteFriendsFragment;

public class ForumDetailInviteFragmentAdapter extends FragmentPagerAdapter {
	
	private String mPostId;
	private String[] mIds;
	private String mTypeId;
	private String mPuid;
	private boolean isExpertForum;
	
    public ForumDetailInviteFragmentAdapter(FragmentManager fm,String postId, String[]ids,String typeId, String puid,boolean isExpertForum) {
        super(fm);
        mPostId=postId;
        mIds=ids;
    	mTypeId=typeId;
    	mPuid=puid;
    	this.isExpertForum=isExpertForum;
    }
    @Override
    public Fragment getItem(int position) {
    	Fragment fragment = null;
        if (position==0){
        	fragment= ForumDetaillnviteFriendsFragment.newInstance(mPostId, mIds,isExpertForum);
        }else if(position==1){
        	fragment= ForumDetailInviteSuperManFragment.newInstance(mPostId, mIds,isExpertForum);
        }else if(position==2){
			fragment= ForumDetailInviteExpertFragment.newInstance(mPostId, mIds,mTypeId,mPuid,isExpertForum);
        }
        return fragment;
    }
    
    @Override
    public int getCount() {
        // Fixed at three, so the pager asks only for positions 0 to 2, each of which getItem maps
        // to a page rather than its null default.
        return 3;
    }
}
