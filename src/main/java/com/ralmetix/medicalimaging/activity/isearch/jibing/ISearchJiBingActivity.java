/*
 * Hosts four fragment tabs in one container. initView builds the fragments in a fixed order and
 * hands the list to ISearchCommonFragmentController with the container id. onCheckedChanged maps
 * each radio button id to an index from 0 to 3 in that same order. The page starts on index 1, and
 * finish releases the controller.
 */
package com.ralmetix.medicalimaging.activity.isearch.jibing;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.widget.RadioGroup;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.fragment.isearch.ISearchCommonChangYongFragment;
import com.ralmetix.medicalimaging.fragment.isearch.ISearchCommonFragmentController;
import com.ralmetix.medicalimaging.fragment.isearch.ISearchCommonKeShiFragment;
import com.ralmetix.medicalimaging.fragment.isearch.jibing.ISearchJiBingSuoYinFragment;
import com.ralmetix.medicalimaging.fragment.isearch.jibing.ISearchJiBingXiTongFragment;
import com.ralmetix.medicalimaging.utils.ISearchUtil;

import java.util.ArrayList;

/**
 * 疾病主分类页面
 */
public class ISearchJiBingActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    private ISearchCommonFragmentController mISearchCommonFragmentController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_isearch_jibing);
        initView();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        dismissPd();
    }

    private void initView() {
        ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        ISearchCommonChangYongFragment iSearchCommonChangYongFragment = new ISearchCommonChangYongFragment();//常用疾病
        Bundle bundle1 = new Bundle();
        // Both of the first two fragments get REQUEST_MODULE_TYPE "4" through their arguments,
        // which are set before the controller receives them.
        bundle1.putString(ISearchUtil.REQUEST_MODULE_TYPE, "4");
        iSearchCommonChangYongFragment.setArguments(bundle1);
        fragments.add(iSearchCommonChangYongFragment);
        ISearchCommonKeShiFragment iSearchCommonKeShiFragment = new ISearchCommonKeShiFragment();
        Bundle bundle = new Bundle();
        // Only the second fragment also gets CLASS_TYPE "14".
        bundle.putString(ISearchUtil.CLASS_TYPE, "14");
        bundle.putString(ISearchUtil.REQUEST_MODULE_TYPE, "4");
        iSearchCommonKeShiFragment.setArguments(bundle);
        fragments.add(iSearchCommonKeShiFragment);
        fragments.add(new ISearchJiBingXiTongFragment());//系统
        fragments.add(new ISearchJiBingSuoYinFragment());//索引
        // Positions in this list are the indices used by showFragment, so reordering the adds
        // changes which tab shows which fragment.
        mISearchCommonFragmentController = new ISearchCommonFragmentController(this, R.id.fl_fragment_container, fragments);
        RadioGroup rg_tab_container = (RadioGroup) findViewById(R.id.rg_tab_container);
        rg_tab_container.setOnCheckedChangeListener(this);
        // Shows index 1, the second fragment added. The list holds 4 fragments, so valid indices
        // run from 0 to 3.
        mISearchCommonFragmentController.showFragment(1);//默认选中科室
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        switch (checkedId) {
            case R.id.rb_changyong://常用疾病
                mISearchCommonFragmentController.showFragment(0);
                break;
            case R.id.rb_keshik://科室
                mISearchCommonFragmentController.showFragment(1);
                break;
            case R.id.rb_xueke://系统
                mISearchCommonFragmentController.showFragment(2);
                break;
            case R.id.rb_suoyin://索引
                mISearchCommonFragmentController.showFragment(3);
                break;
            default:
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The controller is released after super.finish and before the exit transition is set.
        mISearchCommonFragmentController.onDestroy();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    }
}
