/*
 * Builds a tabbed screen of five fragments and lets a radio group switch between them through
 * ISearchCommonFragmentController. The first tab is a frequently-used list configured with module
 * type "5". The other four are ISearchJianYanCommonFragment instances, each given an
 * ISearchCommonResponseData with a display name and a class type ("23", "24", "25", "22"). Each
 * radio button id maps to a fixed list index, so the order in which initView adds fragments must
 * match onCheckedChanged. The controller is created in initView and released in finish.
 */
package com.ralmetix.medicalimaging.activity.isearch.jianyan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.widget.RadioGroup;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.bean.isearch.ISearchCommonResponseData;
import com.ralmetix.medicalimaging.fragment.isearch.ISearchCommonChangYongFragment;
import com.ralmetix.medicalimaging.fragment.isearch.ISearchCommonFragmentController;
import com.ralmetix.medicalimaging.fragment.isearch.jianyan.ISearchJianYanCommonFragment;
import com.ralmetix.medicalimaging.utils.ISearchUtil;

import java.util.ArrayList;

public class ISearchJianYanActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

	/**
	 * Owns the five tab fragments; showFragment takes their index in the list built by initView.
	 */
	private ISearchCommonFragmentController mISearchCommonFragmentController;

	public static void launch(Context context) {
		Intent intent = new Intent(context, ISearchJianYanActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_isearch_jianyan);

		initView();

		overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		dismissPd();

	}

	private void initView() {
		ArrayList<Fragment> fragments = new ArrayList<>();

		// 常用
		ISearchCommonChangYongFragment iSearchCommonChangYongFragment = new ISearchCommonChangYongFragment();
		Bundle bundle = new Bundle();
		// Module type "5" is the only argument this fragment gets, stored under
		// ISearchUtil.REQUEST_MODULE_TYPE.
		bundle.putString(ISearchUtil.REQUEST_MODULE_TYPE, "5");
		iSearchCommonChangYongFragment.setArguments(bundle);
		fragments.add(iSearchCommonChangYongFragment);

		// Panels
		ISearchJianYanCommonFragment iSearchJianYanCommonFragment = new ISearchJianYanCommonFragment();
		// Class type "23" is one of the codes ISearchJianYanCommonListActivity.initRequestData
		// maps to an endpoint, in that case the panel list.
		Bundle bundlePanels = new Bundle();
		ISearchCommonResponseData dataPanels = new ISearchCommonResponseData();
		dataPanels.setName("Panels");
		dataPanels.setClass_type("23");
		bundlePanels.putSerializable("ISearchCommonResponseData", dataPanels);
		iSearchJianYanCommonFragment.setArguments(bundlePanels);
		fragments.add(iSearchJianYanCommonFragment);

		// 系统
		iSearchJianYanCommonFragment = new ISearchJianYanCommonFragment();
		// The variable is reused, but each tab gets a fresh instance and the list keeps the
		// earlier ones.
		Bundle bundleXiTong = new Bundle();
		ISearchCommonResponseData dataXiTong = new ISearchCommonResponseData();
		dataXiTong.setName("System");
		dataXiTong.setClass_type("24");
		bundleXiTong.putSerializable("ISearchCommonResponseData", dataXiTong);
		iSearchJianYanCommonFragment.setArguments(bundleXiTong);
		fragments.add(iSearchJianYanCommonFragment);

		// 疾病
		iSearchJianYanCommonFragment = new ISearchJianYanCommonFragment();
		Bundle bundleJiBing = new Bundle();
		ISearchCommonResponseData dataJiBing = new ISearchCommonResponseData();
		dataJiBing.setName("Factors");
		dataJiBing.setClass_type("25");
		bundleJiBing.putSerializable("ISearchCommonResponseData", dataJiBing);
		iSearchJianYanCommonFragment.setArguments(bundleJiBing);
		fragments.add(iSearchJianYanCommonFragment);

		// 索引
		iSearchJianYanCommonFragment = new ISearchJianYanCommonFragment();
		Bundle bundleSuoYin = new Bundle();
		ISearchCommonResponseData dataSuoYin = new ISearchCommonResponseData();
		dataSuoYin.setName("索引");
		dataSuoYin.setClass_type("22");
		bundleSuoYin.putSerializable("ISearchCommonResponseData", dataSuoYin);
		iSearchJianYanCommonFragment.setArguments(bundleSuoYin);
		fragments.add(iSearchJianYanCommonFragment);

		mISearchCommonFragmentController = new ISearchCommonFragmentController(this, R.id.fl_fragment_container, fragments);

		RadioGroup rg_tab_container = (RadioGroup) findViewById(R.id.rg_tab_container);
		// Index 1, shown first below, is the Panels fragment.
		rg_tab_container.setOnCheckedChangeListener(this);

		// 默认选中科室
		mISearchCommonFragmentController.showFragment(1);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
		// Button-to-index map: changyong 0, keshik 1 (Panels), xitong 2 (System), jibing 3
		// (Factors), suoyin 4; any other id is ignored.
		switch (checkedId) {
			case R.id.rb_changyong:
				mISearchCommonFragmentController.showFragment(0);
				break;
			case R.id.rb_keshik:
				mISearchCommonFragmentController.showFragment(1);
				break;
			case R.id.rb_xitong:
				mISearchCommonFragmentController.showFragment(2);
				break;
			case R.id.rb_jibing:
				mISearchCommonFragmentController.showFragment(3);
				break;
			case R.id.rb_suoyin:
				mISearchCommonFragmentController.showFragment(4);
				break;
			default:
				break;
		}
	}

	@Override
	public void finish() {
		super.finish();
		// The controller is released here, after super.finish and before the exit animation is
		// set.
		mISearchCommonFragmentController.onDestroy();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
	}
}
