/*
 * Shows a user's favourites as four swipeable pages, one per title in tabs, with a tab strip above
 * them. The layout is inflated in onCreateView, and the pager is wired in onActivityCreated, so
 * rootView exists by then. The adapter's getItem builds each page fragment once and keeps it in a
 * field. The same instance is handed back whenever the pager asks for that position again.
 */
package com.ralmetix.medicalimaging.fragment.center.usercenter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.widget.OutterViewPager;
import com.ralmetix.medicalimaging.widget.PagerSlidingBookSearch;

public class UserCenterFavoriteTabFragment extends BaseFragment {
	private View rootView;
	private OutterViewPager mViewPager;
	/**
	 * Tab titles, in the order getItem maps them to fragments. The length (4) is the page count,
	 * so adding a title needs a matching case in getItem.
	 */
	private final String[] tabs = new String[]{"病例","视频","问答投票","专题"};
	/**
	 * The four page fragments are created lazily by getItem and then reused for this host
	 * fragment's lifetime.
	 */
	private UserFavoriteAnswerVoteFragment voteFragment;
	private UserFavoritePostFragment postFragment;
	private UserFavriteVideoFragment fragmentUserVideo;
	private UserSpecialTopicFavoriteFragment dynamicFragment;
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_otheruser_center_tab, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
	}

	private void initView() {
		// Runs from onActivityCreated, after onCreateView has assigned rootView; calling it
		// earlier would hit a null rootView.
		mViewPager = (OutterViewPager) rootView.findViewById(R.id.vp);
		// The child fragment manager makes the page fragments belong to this fragment rather than
		// to the activity.
		CaseDiscussionAdapter caseDiscussionAdapter = new CaseDiscussionAdapter(getChildFragmentManager());
		mViewPager.setAdapter(caseDiscussionAdapter);
		// A limit of 4 on each side covers all four pages, so the pager never destroys an
		// off-screen page's view while the user swipes.
		mViewPager.setOffscreenPageLimit(4);
		mViewPager.setEnabled(true);
		PagerSlidingBookSearch mTabs = (PagerSlidingBookSearch) rootView.findViewById(R.id.pager_tabs);
		mTabs.setShouldExpand(true);
		// The pager must be attached before the listener is set; the strip then relays page
		// changes to pageChangeListener.
		mTabs.setViewPager(mViewPager);
		mTabs.setOnPageChangeListener(pageChangeListener);
	}

	// 选中监听事件
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		// Moves the pager to the page the strip reports as selected; the scroll callbacks below
		// are intentionally empty.
		@Override
		public void onPageSelected(int position) {
			mViewPager.setCurrentItem(position);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};

	// 滑动时加载Fragment
	private class CaseDiscussionAdapter extends FragmentStatePagerAdapter {

		public CaseDiscussionAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Stays null for any position outside 0..3, but getCount limits positions to that
			// range.
			BaseFragment mFragment = null;
			switch (position) {
			case 0:
				if (postFragment == null) {
					postFragment = UserFavoritePostFragment.newInstance();
		    	}
		    	mFragment = postFragment;
				break;
			case 1:
				if (fragmentUserVideo == null) {
					fragmentUserVideo = UserFavriteVideoFragment.newInstance();
		    	}
		    	mFragment = fragmentUserVideo;
				break;
			case 2:
				if (voteFragment == null) {
					voteFragment = UserFavoriteAnswerVoteFragment.newInstance();
		    	}
		    	mFragment = voteFragment;
				break;
			case 3:
					if (dynamicFragment == null) {
					dynamicFragment = UserSpecialTopicFavoriteFragment.newInstance();
		    	}
		    	mFragment = dynamicFragment;
				break;
			}
			return mFragment;
		}

		@Override
		public int getCount() {
			return tabs.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tabs[position];
		}
		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes every page count as changed on notifyDataSetChanged, so the
			// pager asks getItem again and gets the cached instance back.
			return POSITION_NONE;
		}

	}

}
