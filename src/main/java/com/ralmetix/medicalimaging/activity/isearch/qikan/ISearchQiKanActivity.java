/*
 * Hosts four tab fragments inside R.id.fl_fragment_container and switches between them through a
 * RadioGroup. initView builds the fragments in a fixed order, each with its own arguments, and
 * hands the list to an ISearchCommonFragmentController. onCheckedChanged maps each radio button to
 * a list index, so the order of the list and the indices in the switch must stay in step.
 */
package com.ralmetix.medicalimaging.activity.isearch.qikan;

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
import com.ralmetix.medicalimaging.fragment.isearch.ISearchCommonKeShiFragment;
import com.ralmetix.medicalimaging.fragment.isearch.qikan.ISearchQiKanCommonFragment;
import com.ralmetix.medicalimaging.fragment.isearch.qikan.ISearchQiKanZuiXinFragment;
import com.ralmetix.medicalimaging.utils.ISearchUtil;

import java.util.ArrayList;

public class ISearchQiKanActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener
{

	private ISearchCommonFragmentController mISearchCommonFragmentController;

	public static void launch(Context context)
	{
		Intent intent = new Intent(context, ISearchQiKanActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_isearch_qikan);
		initView();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		dismissPd();
	}

	private void initView()
	{
		// The order of the adds fixes the indices 0 to 3 that onCheckedChanged passes to
		// showFragment.
		ArrayList<Fragment>  fragments = new ArrayList<>();

		//最新
		ISearchQiKanZuiXinFragment qikanzuixin = new ISearchQiKanZuiXinFragment();
		fragments.add(qikanzuixin);

		//常用
		ISearchCommonChangYongFragment iSearchCommonChangYongFragment = new ISearchCommonChangYongFragment();
		Bundle bundle = new Bundle();
		// Both the ChangYong fragment and the KeShi fragment get REQUEST_MODULE_TYPE "6". The
		// KeShi fragment also gets CLASS_TYPE "39".
		bundle.putString(ISearchUtil.REQUEST_MODULE_TYPE,"6");
		iSearchCommonChangYongFragment.setArguments(bundle);
		fragments.add(iSearchCommonChangYongFragment);

		//科室
		ISearchCommonKeShiFragment iSearchCommonKeShiFragment = new ISearchCommonKeShiFragment();
		Bundle bundle1 = new Bundle();
		bundle1.putString(ISearchUtil.CLASS_TYPE,"39");
		bundle1.putString(ISearchUtil.REQUEST_MODULE_TYPE,"6");
		iSearchCommonKeShiFragment.setArguments(bundle1);
		fragments.add(iSearchCommonKeShiFragment);

		//索引
		ISearchQiKanCommonFragment iSearchYaoWuCommonFragmentXiaZai = new ISearchQiKanCommonFragment();
		Bundle bundleXiaZai = new Bundle();
		// Name "索引" and class type "37" are the only fields set on this item, which reaches the
		// fragment under the literal key "ISearchCommonResponseData".
		ISearchCommonResponseData dataXiaZai = new ISearchCommonResponseData();
		dataXiaZai.setName("索引");
		dataXiaZai.setClass_type("37");
		bundleXiaZai.putSerializable("ISearchCommonResponseData",dataXiaZai);
		iSearchYaoWuCommonFragmentXiaZai.setArguments(bundleXiaZai);
		fragments.add(iSearchYaoWuCommonFragmentXiaZai);

		mISearchCommonFragmentController = new ISearchCommonFragmentController(this,R.id.fl_fragment_container,fragments);

		RadioGroup rg_tab_container = (RadioGroup) findViewById(R.id.rg_tab_container);
		rg_tab_container.setOnCheckedChangeListener(this);
		// Index 0 is shown directly because setting the listener does not trigger a checked-change
		// event.
		mISearchCommonFragmentController.showFragment(0);
	}

	@Override public void onCheckedChanged(RadioGroup group, @IdRes int checkedId)
	{

		switch (checkedId)
		{

		case R.id.rb_zuixin://最新
			mISearchCommonFragmentController.showFragment(0);
			break;
		case R.id.rb_changyong://常用
			mISearchCommonFragmentController.showFragment(1);
			break;
		case R.id.rb_keshi://科室
			mISearchCommonFragmentController.showFragment(2);
			break;
		case R.id.rb_suoyin://索引
			mISearchCommonFragmentController.showFragment(3);
			break;
		default:
			break;
		}
	}

	@Override public void finish()
	{
		super.finish();
		// Releases the controller after super.finish.
		mISearchCommonFragmentController.onDestroy();
		overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
	}
}
