/*
 * Hosts four drug-search sections in one container, switched by a radio group. initView builds the
 * fragments in a fixed order, hands them to ISearchCommonFragmentController for the
 * fl_fragment_container layout, and shows index 1 first. onCheckedChanged maps each radio button
 * to one index of that list, and finish releases the controller once the activity is finishing.
 */
package com.ralmetix.medicalimaging.activity.isearch.yaowu;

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
import com.ralmetix.medicalimaging.fragment.isearch.ISearchYaoWuZhuShouWebFragment;
import com.ralmetix.medicalimaging.fragment.isearch.yaowu.ISearchYaoWuCommonFragment;
import com.ralmetix.medicalimaging.utils.ISearchUtil;

import java.util.ArrayList;

public class ISearchYaoWuActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    private ISearchCommonFragmentController mISearchCommonFragmentController;

    /**
     * Starts the screen with no extras; every section is configured in initView.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, ISearchYaoWuActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_isearch_yaowu);
        initView();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        dismissPd();
    }

    private void initView() {

        ArrayList<Fragment> fragments = new ArrayList<Fragment>();

        // Index 0: the common-items fragment, told which module to query by the string "2".
        ISearchCommonChangYongFragment iSearchCommonChangYongFragment = new ISearchCommonChangYongFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ISearchUtil.REQUEST_MODULE_TYPE, "2");
        iSearchCommonChangYongFragment.setArguments(bundle);
        fragments.add(iSearchCommonChangYongFragment);

        // Index 1: a classification fragment given an in-memory data object with only a name and
        // class type "40", used as its starting node.
        ISearchYaoWuCommonFragment iSearchYaoWuCommonFragmentFenLei = new ISearchYaoWuCommonFragment();
        Bundle bundlePanels = new Bundle();

        ISearchCommonResponseData dataPanels = new ISearchCommonResponseData();
        dataPanels.setName("分类");
        dataPanels.setClass_type("40");

        bundlePanels.putSerializable("ISearchCommonResponseData", dataPanels);
        iSearchYaoWuCommonFragmentFenLei.setArguments(bundlePanels);

        fragments.add(iSearchYaoWuCommonFragmentFenLei);

        // Index 2: a web fragment that loads a fixed drug site and runs a script hiding the first
        // element with class med-index.
        ISearchYaoWuZhuShouWebFragment iSearchYaoWuZhuShouWebFragment = new ISearchYaoWuZhuShouWebFragment();
        Bundle bundleYaoWuJiBing = new Bundle();
        bundleYaoWuJiBing.putString(ISearchYaoWuZhuShouWebFragment.WEBURL, "http://drugs.dxy.cn/");
        bundleYaoWuJiBing.putString(ISearchYaoWuZhuShouWebFragment.JS, "document.getElementsByClassName('med-index')[0].style.display = 'NONE'");
        iSearchYaoWuZhuShouWebFragment.setArguments(bundleYaoWuJiBing);
        fragments.add(iSearchYaoWuZhuShouWebFragment);

        // Index 3: the same fragment class as index 1, but with class type "26" and the index
        // title.
        ISearchYaoWuCommonFragment iSearchYaoWuCommonFragmentSuoYin = new ISearchYaoWuCommonFragment();
        Bundle bundleSuoYin = new Bundle();
        ISearchCommonResponseData dataSuoYin = new ISearchCommonResponseData();
        dataSuoYin.setName("索引");
        dataSuoYin.setClass_type("26");
        bundleSuoYin.putSerializable("ISearchCommonResponseData", dataSuoYin);
        iSearchYaoWuCommonFragmentSuoYin.setArguments(bundleSuoYin);
        fragments.add(iSearchYaoWuCommonFragmentSuoYin);

        mISearchCommonFragmentController = new ISearchCommonFragmentController(this, R.id.fl_fragment_container, fragments);

        RadioGroup rg_tab_container = (RadioGroup) findViewById(R.id.rg_tab_container);
        rg_tab_container.setOnCheckedChangeListener(this);

        // The first section shown is index 1 no matter which button the layout checks; the
        // listener only reacts to changes made after it is set.
        mISearchCommonFragmentController.showFragment(1);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {

        // Case indices must match the order of the list built in initView, so reordering fragments
        // there means changing these numbers; unknown ids keep the current section.
        switch (checkedId) {
            case R.id.rb_changyong:
                mISearchCommonFragmentController.showFragment(0);
                break;
            case R.id.rb_keshik:
                mISearchCommonFragmentController.showFragment(1);
                break;
            case R.id.rb_jibing:
                mISearchCommonFragmentController.showFragment(2);
                break;
            case R.id.rb_suoyin:
                mISearchCommonFragmentController.showFragment(3);
                break;
            default:
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The controller is released after super.finish, before the exit transition is applied.
        mISearchCommonFragmentController.onDestroy();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    }
}
