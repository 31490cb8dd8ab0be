package com.ralmetix.medicalimaging.fragment.community;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.ActivityWithTitle;
import com.ralmetix.medicalimaging.activity.base.BaseSubActivity;
import com.ralmetix.medicalimaging.bean.CommunityTag;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.CommunityRequestParams;
import com.ralmetix.medicalimaging.utils.BroadCastManagerUtil;
import com.ralmetix.medicalimaging.utils.Constants;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.widget.OutterViewPager;
import com.ralmetix.medicalimaging.widget.PagerSlidingBookSearch;
import com.ralmetix.medicalimaging.widget.RecylerViewInViewPager;
import com.ralmetix.medicalimaging.widget.ToastView;

import java.util.ArrayList;
import java.util.List;

public class FragmentCommunityCaseBestTabTag extends BaseFragment {

	private List<CommunityTag> tagList = new ArrayList<CommunityTag>();
	private View rootView;
	private OutterViewPager mViewPager;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_taglist_tab, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		initView();
		showProgress();
		requestData();
	}

	private void requestData() {

		CommunityRequestParams.getHuicuiTabTagList(new ICallBack() {
			@Override
			public void onRespose(BaseParser parser) {
				dismissPD();
				L.i(parser.getString());
				if (TextUtils.equals(parser.getCode(), "0")) {
					tagList = (List<CommunityTag>) parser.getTargetObject();
					if ((tagList != null && tagList.size() > 0) || mViewPager != null) {
						initViewPager();
					}
				} else {
					new ToastView(parser.getTips()).showCenter();
				}
			}
		});
	}


	private void initViewPager() {

		mViewPager = (OutterViewPager) rootView.findViewById(R.id.vp);
		CaseDiscussionAdapter caseDiscussionAdapter = new CaseDiscussionAdapter(getChildFragmentManager());
		mViewPager.setAdapter(caseDiscussionAdapter);
		mViewPager.setOffscreenPageLimit(tagList == null ? 0 : tagList.size());
		mViewPager.setEnabled(true);
		PagerSlidingBookSearch mTabs = (PagerSlidingBookSearch) rootView.findViewById(R.id.pager_tabs);
		mTabs.setViewPager(mViewPager);
		mTabs.setOnPageChangeListener(pageChangeListener);

	}


	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			mViewPager.setCurrentItem(position);
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};

	private void initView() {
		ActivityWithTitle mActivity = (ActivityWithTitle) getActivity();
		mActivity.setOnFinishListener(new BaseSubActivity.OnFinishListener() {
			@Override
			public boolean canFinish() {
				return false;
			}
		});
		rootView.findViewById(R.id.tv_subcribe).setVisibility(View.GONE);
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constants.SUBSCRIBE_ADD_ACTION);
		filter.addAction(Constants.SUBSCRIBE_REMOVE_ACTION);
		BroadCastManagerUtil.registerBroadCast(receiver, filter);

	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (TextUtils.equals(action, Constants.SUBSCRIBE_ADD_ACTION)
					|| TextUtils.equals(action, Constants.SUBSCRIBE_REMOVE_ACTION)) {
				if (mViewPager != null) {
					mViewPager.setCurrentItem(0);
				}

				requestData();

			}
		}
	};


	@Override
	public void onDestroy() {
		super.onDestroy();
		BroadCastManagerUtil.unRegisterBroadCast(receiver);
	}

	private class CaseDiscussionAdapter extends FragmentStatePagerAdapter implements FragmentCommunityCaseBestList.OnTouchViewPagerListener {

		public CaseDiscussionAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			FragmentCommunityCaseBestList fragmentCommunityVideoList = null;
			if (tagList == null || tagList.size() == 0) {
				return fragmentCommunityVideoList;
			}
			CommunityTag communityTag = tagList.get(position);
			fragmentCommunityVideoList = FragmentCommunityCaseBestList.newInstance(String.valueOf(communityTag.getParam()), communityTag.getUrl(), position == 0);
			fragmentCommunityVideoList.setTouchViewPagerListener(this);
			return fragmentCommunityVideoList;
		}

		@Override
		public int getCount() {
			return tagList == null ? 0 : tagList.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tagList == null ? "" : tagList.get(position).getName();
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public void setViewPager(RecylerViewInViewPager recylerView) {
			recylerView.setOutterViewPager(mViewPager);
		}

	}




}
