/*
 * Hosts a two-page pager, a subject page and a report page, under a tab bar of two radio buttons,
 * and keeps the two in step both ways. Checking a button moves the pager, and swiping calls
 * onPageSelected, which updates the buttons and the menu and search icons. The adapter records the
 * page-0 fragment in instantiateItem, so leftLesionFragment follows the instance the pager really
 * holds. The menu icon opens the subject-choice screen with the current thread id. A result with
 * request code 100 reloads the subject page with the returned specialty id.
 */
package com.ralmetix.medicalimaging.fragment.disease;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.fragment.base.BaseFragmentHasFooter;
import com.ralmetix.medicalimaging.utils.UMUtil;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;

public class LesionFragment extends BaseFragment implements View.OnClickListener {

	private RadioGroup mRblesion;
	private RadioButton mRbTextLeft;
	private RadioButton mRbTextRight;
	private ImageView mSearchView;//搜索View
	private ViewPager mViewPager;
	private LesionSubjectFragment leftLesionFragment;
	private LesionReportFragment rightLesionFragment;
	private ImageView menuView;//切换专题科室菜单按钮
	private View mView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.lesion_fragment, container, false);
		mViewPager = (ViewPager) mView.findViewById(R.id.vp_normal);
		mViewPager.setAdapter(new LesionAdapter(getChildFragmentManager()));
		mRblesion = (RadioGroup) mView.findViewById(R.id.rd_radio_group);
		mSearchView = (ImageView) mView.findViewById(R.id.iv_search);
		menuView = (ImageView) mView.findViewById(R.id.iv_menu);
		// The shared title layout has a category icon and a right-hand image that this screen does
		// not use.
		for (int id : new int[]{R.id.iv_category, R.id.iv_right_image1}) mView.findViewById(id).setVisibility(View.GONE);
		mRbTextLeft = (RadioButton) mView.findViewById(R.id.rb_button1);
		mRbTextRight = (RadioButton) mView.findViewById(R.id.rb_button2);
		mRbTextLeft.setText("专题");
		mRbTextRight.setText("报告");
		TextView tvTitleLeft = (TextView) mView.findViewById(R.id.tv_title_left);
		tvTitleLeft.setText("关闭");
		tvTitleLeft.setOnClickListener(this);
		tvTitleLeft.setVisibility(View.VISIBLE);
		return createView(mView);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mSearchView.setOnClickListener(this);
		menuView.setOnClickListener(this);
		// The listeners are attached only after the view exists, and they let the pager and the
		// radio buttons drive each other.
		mViewPager.setOnPageChangeListener(onPageChangeListener);
		mRbTextLeft.setOnCheckedChangeListener(onCheckedChangeListener);
		mRbTextRight.setOnCheckedChangeListener(onCheckedChangeListener);
		setUserVisibleHint(true);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// This runs only when a fragment transaction shows or hides this fragment, not when the
		// app moves to the background.
		if (hidden) {
			UMUtil.onPageEnd("disease_view");
		} else {
			UMUtil.onPageStart("disease_view");
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.tv_title_left:
				// The left title text reads as a close action and finishes the whole host
				// activity.
				getActivity().finish();
				break;
			case R.id.iv_menu:
				String threadId = "";
				// leftLesionFragment stays null until the pager first adds page 0, so an empty
				// thread id is sent before then.
				if(leftLesionFragment!=null){
					threadId=leftLesionFragment.getThreadId();
				}
				JumpUtil.intentToSubjectChoiceActivity(this,getActivity(),"切换专题科室",threadId,"subject");
				break;
		}
	}

	private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Unchecking fires this listener too and is ignored. The setChecked calls in the
			// switch methods do not loop, because CompoundButton notifies only when the state
			// actually changes.
			if (isChecked) {
				switch (buttonView.getId()) {
					case R.id.rb_button1:
						switchTextLeftTab();
						break;
					case R.id.rb_button2:
						switchTextRightTab();
						break;
					default:
						break;
				}
			}
		}
	};
	private void switchTextLeftTab() {
		// Page 0 shows the menu icon for switching subject specialties and hides the search icon.
		mSearchView.setVisibility(View.GONE);
		menuView.setVisibility(View.VISIBLE);
		mRbTextLeft.setChecked(true);
		mRbTextRight.setChecked(false);
		// setCurrentItem(0, true)是带滑动效果的切换
		mViewPager.setCurrentItem(0, true);
	}

	private void switchTextRightTab() {
		// Page 1 hides the menu icon but leaves the search icon as it is.
		menuView.setVisibility(View.GONE);
		mRbTextLeft.setChecked(false);
		mRbTextRight.setChecked(true);
		mViewPager.setCurrentItem(1, true);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 100 with RESULT_OK is handled. A result without data is ignored.
		if(requestCode==100&&resultCode==Activity.RESULT_OK){
			if(data==null){
				return;
			}
			if(leftLesionFragment!=null){
				// getStringExtra returns null when "specialty_id" is missing, and that null is
				// passed on as is.
				leftLesionFragment.refreshWithThreadId(data.getStringExtra("specialty_id"));
			}
		}
	}

	private class LesionAdapter extends FragmentStatePagerAdapter {
		public LesionAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int pos) {
			// super returns the fragment the manager already holds, even one restored from state.
			// Recording that one keeps leftLesionFragment pointing at the page on screen.
			Object item = super.instantiateItem(container, pos);
			if (pos == 0) {
				leftLesionFragment = (LesionSubjectFragment) item;
			}
			return item;
		}

		@Override
		public Fragment getItem(int pos) {
			// The cached instances are reused, so each page is created at most once for each
			// adapter.
			BaseFragmentHasFooter baseFragment = null;
			switch (pos) {
				case 0:
					if (leftLesionFragment == null) {
						leftLesionFragment = LesionSubjectFragment.newInstance();
					}
					baseFragment = leftLesionFragment;
					break;
				case 1:
					if (rightLesionFragment == null)
						rightLesionFragment = LesionReportFragment.newInstance();
					baseFragment = rightLesionFragment;
					break;
			}
			return baseFragment;
		}

		@Override
		public int getCount() {
			// Always two pages: 0 is the subject page and 1 is the report page.
			return 2;
		}
	}

	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int pos) {
			// Mirrors the switch methods but without setCurrentItem. Checking a button here fires
			// the checked listener, which then asks for the page that is already current.
			switch (pos) {
				case 0:
					mSearchView.setVisibility(View.GONE);
					menuView.setVisibility(View.VISIBLE);
					mRbTextLeft.setChecked(true);
					mRbTextRight.setChecked(false);
					break;
				case 1:
					menuView.setVisibility(View.GONE);
					mRbTextLeft.setChecked(false);
					mRbTextRight.setChecked(true);
					break;

			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};

}
