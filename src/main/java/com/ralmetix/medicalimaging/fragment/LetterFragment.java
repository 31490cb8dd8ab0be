/*
 * Hosts two chat pages in a ViewPager, with the chat list at index 0 and the friend list at index
 * 1, and keeps two radio buttons in step with the current page. Checking a button moves the pager,
 * and swiping the pager checks the matching button, with each listener clearing the other button
 * itself. The adapter keeps both child fragments in fields, so loadWhenVisible can pass visibility
 * to the chat list once it exists. A header icon opens ChatForwardActivity with group-creation
 * extras, and unReadTips lets callers show or hide the unread dot.
 */
package com.ralmetix.medicalimaging.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.chat.ChatForwardActivity;
import com.ralmetix.medicalimaging.fragment.chat.FragmentChatList;
import com.ralmetix.medicalimaging.activity.chat.FragmentFriendList;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;

/**
 * 消息fragment
 */
public class LetterFragment extends BaseFragment implements View.OnClickListener {
    private ViewPager mViewPager;
    private RadioButton rb_chatlist;
    private RadioButton rb_chatfriend;
    private FragmentChatList fragmentChatList;
    private FragmentFriendList fragmentFriendList;
    private View mView;
    /** 未读红点的提示 */
    private ImageView iv_unReadTips;
    
    /** 新建群聊 */
    private ImageView iv_creategroup;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.letter_fragment, container, false);
        mViewPager = (ViewPager) mView.findViewById(R.id.vp_chat);
        iv_creategroup = (ImageView) mView.findViewById(R.id.iv_creategroup);
        // Uses the child fragment manager so that both pages are nested inside this fragment
        // rather than in the activity.
        mViewPager.setAdapter(new ChatAdapter(getChildFragmentManager()));
        mViewPager.setOnPageChangeListener(onPageChangeListener);
        mViewPager.setCurrentItem(0);
        rb_chatlist = (RadioButton) mView.findViewById(R.id.rb_chatlist);
        rb_chatfriend = (RadioButton) mView.findViewById(R.id.rb_chatfriend);
        rb_chatlist.setOnCheckedChangeListener(onCheckedChangeListener);
        rb_chatfriend.setOnCheckedChangeListener(onCheckedChangeListener);
        iv_unReadTips = (ImageView) mView.findViewById(R.id.iv_unReadTips);
        iv_creategroup.setOnClickListener(this);
        // Hides the search bar, its input field and the left title icon, which this screen does
        // not use.
        for (int id : new int[]{R.id.ll_search_layout, R.id.et_search, R.id.iv_title_left}) mView.findViewById(id).setVisibility(View.GONE);
        return createView(mView);
    }

    public static LetterFragment newInstance() {
        LetterFragment letterFragment = new LetterFragment();
        return letterFragment;
    }
    
	
	@Override
	protected void loadWhenVisible() {
		super.loadWhenVisible();
		// fragmentChatList is only set once the pager has asked the adapter for page 0, so this
		// step is skipped before that.
		if(fragmentChatList != null){
			fragmentChatList.setUserVisibleHint(true);
		}
	}


	/**
	 * 改变提示未读点的状态
	 * 
	 * @param flag
	 */
    public void unReadTips(int flag) {
		// A flag of 1 hides the dot and 2 shows it. Any other value, such as 0, leaves the dot as
		// it was.
		switch (flag) {
		case 1:
			iv_unReadTips.setVisibility(View.GONE);
			break;
		case 2:
			iv_unReadTips.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

    /**
     * Keeps each page in a field, so when the state adapter asks for a page again, getItem hands
     * back the same instance instead of building a new one.
     */
    private class ChatAdapter extends FragmentStatePagerAdapter {
        public ChatAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int pos) {
            Fragment fragment = null;
            switch (pos) {
                case 0:
                    if (fragmentChatList == null) {
                        fragmentChatList = FragmentChatList.getInstance();
                    }
                    fragment = fragmentChatList;
                    break;
                case 1:
                    if (fragmentFriendList == null) {
                        // Built once with fixed arguments and reused on every later request for
                        // page 1.
                        fragmentFriendList = FragmentFriendList.newInstance(0, false, 0L);
                    }
                    fragment = fragmentFriendList;
                    break;
            }
            // Any position other than 0 or 1 returns null. Because getCount is 2, the pager only
            // asks for those two.
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }


    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Only the button that became checked acts. The unchecked events raised by the
            // setChecked(false) calls fall through here, so the two buttons do not keep triggering
            // each other.
            if (isChecked) {
                switch (buttonView.getId()) {
                    case R.id.rb_chatlist:
                        rb_chatfriend.setChecked(false);
                        rb_chatlist.setChecked(true);
                        // This page change fires onPageSelected, which sets the same check states
                        // again. Since nothing changes, no further check events follow.
                        mViewPager.setCurrentItem(0, true);
                        break;
                    case R.id.rb_chatfriend:
                        rb_chatfriend.setChecked(true);
                        rb_chatlist.setChecked(false);
                        mViewPager.setCurrentItem(1, true);
                        break;
                    default:
                        break;

                }
            }

        }
    };

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {
            // Mirrors a swipe onto the buttons. Checking a button re-enters onCheckedChanged,
            // which sets the pager to the page it is already on.
            switch (i) {
                case 0:
                    rb_chatfriend.setChecked(false);
                    rb_chatlist.setChecked(true);
                    break;
                case 1:
                    rb_chatfriend.setChecked(true);
                    rb_chatlist.setChecked(false);
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_creategroup:
            	// The context comes from the clicked view, so the activity is started from
            	// whatever context holds the icon.
            	Intent intent = new Intent(v.getContext(), ChatForwardActivity.class);
            	intent.putExtra("isSelected", true);
            	intent.putExtra("isCreateGroup", true);
            	v.getContext().startActivity(intent);
                break;
        }
    }
}
