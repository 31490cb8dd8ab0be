/*
 * Hosts three fragments in one container and switches among them with a radio group. initView
 * builds the fragments in a fixed order, hands the list to ISearchCommonFragmentController and
 * shows index 1 first. Radio checks map to list indexes 0 to 2, and the third one also calls
 * requestData on its fragment before showing it. finish releases the controller after closing.
 */
package com.ralmetix.medicalimaging.activity.isearch.jiliang;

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
import com.ralmetix.medicalimaging.fragment.isearch.jiliang.ISearchJiLiangCommonFragment;
import com.ralmetix.medicalimaging.utils.ISearchUtil;

import java.util.ArrayList;

public class ISearchJiLiangActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    /**
     * Set in initView and read by onCheckedChanged and finish.
     */
    private ISearchCommonFragmentController mISearchCommonFragmentController;

    /**
     * Starts the screen with no extras; every fragment argument is built locally in initView.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, ISearchJiLiangActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_isearch_jiliang);
        initView();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        dismissPd();
    }

    private void initView() {
        ArrayList<Fragment> fragments = new ArrayList<>();

        ISearchCommonChangYongFragment iSearchCommonChangYongFragment = new ISearchCommonChangYongFragment();
        Bundle bundle = new Bundle();
        // Module type "3" is put into the first two fragments' bundles.
        bundle.putString(ISearchUtil.REQUEST_MODULE_TYPE, "3");
        iSearchCommonChangYongFragment.setArguments(bundle);
        fragments.add(iSearchCommonChangYongFragment);

        ISearchCommonKeShiFragment iSearchCommonKeShiFragment = new ISearchCommonKeShiFragment();
        // A fresh Bundle is created so that class type "51" reaches only the second fragment and
        // not the first.
        bundle = new Bundle();
        bundle.putString(ISearchUtil.CLASS_TYPE, "51");
        bundle.putString(ISearchUtil.REQUEST_MODULE_TYPE, "3");
        iSearchCommonKeShiFragment.setArguments(bundle);
        fragments.add(iSearchCommonKeShiFragment);

        ISearchJiLiangCommonFragment iSearchYaoWuCommonFragmentXiaZai = new ISearchJiLiangCommonFragment();
        Bundle bundleXiaZai = new Bundle();
        // The third fragment gets a data object built here, with class type "50", stored under the
        // literal key "ISearchCommonResponseData" instead of ISearchUtil.BUNDLE_KEY.
        ISearchCommonResponseData dataXiaZai = new ISearchCommonResponseData();
        dataXiaZai.setName("索引");
        dataXiaZai.setClass_type("50");
        bundleXiaZai.putSerializable("ISearchCommonResponseData", dataXiaZai);
        iSearchYaoWuCommonFragmentXiaZai.setArguments(bundleXiaZai);
        fragments.add(iSearchYaoWuCommonFragmentXiaZai);

        // The order of this list fixes the indexes used by showFragment and getFragment below.
        mISearchCommonFragmentController = new ISearchCommonFragmentController(this, R.id.fl_fragment_container, fragments);

        RadioGroup rg_tab_container = (RadioGroup) findViewById(R.id.rg_tab_container);
        rg_tab_container.setOnCheckedChangeListener(this);
        // Opens on index 1, the ISearchCommonKeShiFragment, without waiting for a radio check.
        mISearchCommonFragmentController.showFragment(1);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        switch (checkedId) {
            case R.id.rb_changyong:
                mISearchCommonFragmentController.showFragment(0);
                break;
            case R.id.rb_keshik:
                mISearchCommonFragmentController.showFragment(1);
                break;
            case R.id.rb_suoyin:
                ((ISearchJiLiangCommonFragment) mISearchCommonFragmentController.getFragment(2)).requestData();
                mISearchCommonFragmentController.showFragment(2);
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Releases the controller after the activity has been marked finishing.
        mISearchCommonFragmentController.onDestroy();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    }
}
