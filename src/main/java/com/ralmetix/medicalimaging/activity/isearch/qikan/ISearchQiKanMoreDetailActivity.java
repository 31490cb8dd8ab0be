/*
 * Shows two tabbed fragments for the item passed in the launching intent. Both fragments get the
 * same argument bundle, which holds the item, its highlight text under "HightText" and class type
 * "15". Their tabs are labelled 详情 and 经验, and the language icon forwards its taps to the first
 * fragment's selectLanguage.
 */
package com.ralmetix.medicalimaging.activity.isearch.qikan;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.bean.isearch.ISearchCommonResponseData;
import com.ralmetix.medicalimaging.customerview.isearch.ISearchTopTabPagerView;
import com.ralmetix.medicalimaging.fragment.isearch.qikan.ISearchQiKanJingYanFragment;
import com.ralmetix.medicalimaging.fragment.isearch.qikan.ISearchQikanQikanFragment;
import com.ralmetix.medicalimaging.utils.ISearchUtil;

import java.util.ArrayList;

public class ISearchQiKanMoreDetailActivity extends BaseActivity {
	private String mHightText;
	private ISearchCommonResponseData mISearchCommonResponseData;
	private ImageView mIvLanguage;
	private ISearchQikanQikanFragment mISearchQikanQikanFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_isearch_qikan_more_detail);

		getIntents();
		initView();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		dismissPd();
	}

	/**
	 * Must run before initView, which reads mISearchCommonResponseData and mHightText.
	 */
	private void getIntents() {
		Intent intent = getIntent();
		if (intent != null) {
			Bundle extras = intent.getExtras();
			mISearchCommonResponseData = (ISearchCommonResponseData) extras
					.getSerializable(ISearchUtil.BUNDLE_KEY);
			mHightText = mISearchCommonResponseData.getHightText();
		}
	}

	private void initView() {
		findViewById(R.id.iv_finish).setOnClickListener(this);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(mISearchCommonResponseData.getName());
		// One Bundle instance is given to both fragments as their arguments.
		Bundle bundle = new Bundle();
		bundle.putSerializable(ISearchUtil.BUNDLE_KEY, mISearchCommonResponseData);
		bundle.putString("HightText", mHightText);
		bundle.putString(ISearchUtil.CLASS_TYPE, "15");
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		
		mISearchQikanQikanFragment = new ISearchQikanQikanFragment();
		mISearchQikanQikanFragment.setArguments(bundle);
		
		ISearchQiKanJingYanFragment fragmentHelp = new ISearchQiKanJingYanFragment();
		fragmentHelp.setArguments(bundle);
		// The order here must match the titles below: index 0 is paired with 详情 and index 1 with
		// 经验.
		fragments.add(mISearchQikanQikanFragment);
		fragments.add(fragmentHelp);

		findViewById(R.id.iv_finish).setOnClickListener(this);

		ArrayList<String> strings = new ArrayList<String>();
		strings.add("详情");
		strings.add("经验");
		ISearchTopTabPagerView itv_content_container = (ISearchTopTabPagerView) findViewById(R.id.itv_content_container);
		
		// The fragments are attached through the support fragment manager, together with their tab
		// titles.
		itv_content_container.setData(getSupportFragmentManager(), fragments,
				strings);
		
		
		mIvLanguage = (ImageView) findViewById(R.id.iv_language);
		// The tap goes to the field kept for the first fragment, so it works regardless of which
		// tab is showing.
		mIvLanguage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mISearchQikanQikanFragment.selectLanguage();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_finish:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Plays the same animation pair as onCreate when the screen closes.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
	}

}
