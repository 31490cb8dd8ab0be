/*
 * Hosts the medical store screen, which has five tabs in a RadioGroup, each tracked by a TabInfo.
 * Selecting a tab hides the previously shown fragment. On the first visit it creates the selected
 * fragment and adds it to tools_page_container, then shows it, sets the title and remembers it in
 * mLastTabInfo. Later switches therefore only toggle visibility, and each fragment keeps its
 * state. The opening tab is the recommend tab, unless the incoming extra data carries a class
 * type. In that case the store tab opens with that class type. The profile button opens
 * MedProfileActivity only for a logged-in user.
 */
package com.ralmetix.medicalimaging.newversion.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.TabInfo;
import com.ralmetix.medicalimaging.newversion.base.BaseActivityNew;
import com.ralmetix.medicalimaging.newversion.fragment.MSRecommendFragment;
import com.ralmetix.medicalimaging.newversion.fragment.MSTupuFragment;
import com.ralmetix.medicalimaging.newversion.fragment.MedStoreFragment;
import com.ralmetix.medicalimaging.newversion.medstore.activity.MedProfileActivity;
import com.ralmetix.medicalimaging.newversion.medstore.fragment.MSSearchFragment;
import com.ralmetix.medicalimaging.newversion.medstore.fragment.MSUpdateFragment;
import com.ralmetix.medicalimaging.utils.AppUtils;

public class MedStoreActivity extends BaseActivityNew implements View.OnClickListener {
    private RelativeLayout mRlTop;
    private Button mIntegrationBtn;// 医学档案

    private RadioGroup mRadioGroup;
    private TextView mainTitleTextView;

    private TabInfo recommendTableInfo;
    private TabInfo tupuTableInfo;
    private TabInfo mPurchasingMap;
    private TabInfo updateTabinfo;
    private TabInfo searchTabinfp;
    /**
     * Holds the tab currently shown so the next selection can hide it, and it stays null until the
     * first selection.
     */
    private TabInfo mLastTabInfo;
    /**
     * Default starting tab, replaced by ms_app in initViews when the extra data has a class type.
     */
    private int from = R.id.ms_recommend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dismissPd();
        setContentView(R.layout.activity_med_store);
        AppUtils.configureStatusBarHeight(this, findViewById(R.id.view_space));
        initViews();
        // Bottom-in entrance animation, paired with the push_top_out exit in finish().
        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
    }

    private void initViews() {

        mRlTop = (RelativeLayout) findViewById(R.id.rl_top);
        mRlTop.setVisibility(View.VISIBLE);
        mIntegrationBtn = (Button) findViewById(R.id.ms_profile);
        mIntegrationBtn.setOnClickListener(this);

        // Each tag string becomes the fragment tag when the check listener adds that fragment to
        // the container.
        recommendTableInfo = new TabInfo(this, "ms_recommend", MSRecommendFragment.class, null);
        tupuTableInfo = new TabInfo(this, "ms_tupu", MSTupuFragment.class, null);
        mPurchasingMap = new TabInfo(this, "downloaded", MedStoreFragment.class, null);
        updateTabinfo = new TabInfo(this, "update_fragment", MSUpdateFragment.class, null);
        searchTabinfp = new TabInfo(this, "search_fragment", MSSearchFragment.class, null);

        mRadioGroup = (RadioGroup) findViewById(R.id.rg_tab);
        // The listener is attached before check(from) so the initial check runs onCheckedChanged
        // and shows the starting fragment.
        mRadioGroup.setOnCheckedChangeListener(mOnCheckedChangeListener);

        if (mCommonExtraData.getClassType() != null) {
            from = R.id.ms_app;
        }
        // RadioGroup.check fires the listener only when the checked id changes, so the starting
        // button must not already be checked in the layout.
        mRadioGroup.check(from);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ms_profile://医学档案
                frofileClick();
                break;
        }
    }

    private RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            FragmentTransaction mTransaction = getSupportFragmentManager().beginTransaction();
            // Nothing is hidden on the first selection, because no tab has been shown yet.
            if (mLastTabInfo != null && mLastTabInfo.fragment != null) {
                mTransaction.hide(mLastTabInfo.fragment);
            }
            mainTitleTextView = (TextView) findViewById(R.id.ms_main_title);
            switch (checkedId) {
                case R.id.ms_recommend:
                    mainTitleTextView.setText("推荐");
                    // The fragment is created and added only once per tab, and on later selections
                    // it is just shown again with its state intact.
                    if (recommendTableInfo.fragment == null) {
                        recommendTableInfo.fragment = new MSRecommendFragment();
                        mTransaction.add(R.id.tools_page_container, recommendTableInfo.fragment, recommendTableInfo.tag);
                    }
                    mTransaction.show(recommendTableInfo.fragment);
                    mLastTabInfo = recommendTableInfo;
                    break;
                case R.id.ms_atlas:
                    mainTitleTextView.setText("图谱");
                    if (tupuTableInfo.fragment == null) {
                        tupuTableInfo.fragment = new MSTupuFragment();
                        mTransaction.add(R.id.tools_page_container, tupuTableInfo.fragment, tupuTableInfo.tag);
                    }
                    mTransaction.show(tupuTableInfo.fragment);
                    mLastTabInfo = tupuTableInfo;
                    break;

                case R.id.ms_app:
                    mainTitleTextView.setText("医学商店");
                    if (mPurchasingMap.fragment == null) {
                        // The class type is read only when the store fragment is first created, so
                        // later changes to the extra data do not reach it.
                        mPurchasingMap.fragment = MedStoreFragment.newInstance(mCommonExtraData.getClassType());
                        mTransaction.add(R.id.tools_page_container, mPurchasingMap.fragment, mPurchasingMap.tag);
                    }
                    mTransaction.show(mPurchasingMap.fragment);
                    mLastTabInfo = mPurchasingMap;
                    break;

                case R.id.ms_update:
                    mainTitleTextView.setText("更新");
                    if (updateTabinfo.fragment == null) {
                        updateTabinfo.fragment = new MSUpdateFragment();
                        mTransaction.add(R.id.tools_page_container, updateTabinfo.fragment, updateTabinfo.tag);
                    }
                    mTransaction.show(updateTabinfo.fragment);
                    mLastTabInfo = updateTabinfo;
                    break;
                case R.id.ms_search:
                    mainTitleTextView.setText("搜索");
                    if (searchTabinfp.fragment == null) {
                        searchTabinfp.fragment = new MSSearchFragment();
                        mTransaction.add(R.id.tools_page_container, searchTabinfp.fragment, searchTabinfp.tag);
                    }
                    mTransaction.show(searchTabinfp.fragment);
                    mLastTabInfo = searchTabinfp;
                    break;
            }
            // This commit still succeeds after the activity has saved its state, though such a
            // change can be lost if the activity is restored.
            mTransaction.commitAllowingStateLoss();
        }
    };

    /**
     * 进入个人简介
     */
    void frofileClick() {
        // When isLogin() is false nothing is started here.
        if (isLogin()) {
            Intent intent = new Intent(this, MedProfileActivity.class);
            startActivity(intent);
        }
    }

    public void backClick(View view) {
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // No entrance animation is set for the screen underneath, and this one slides out through
        // the top.
        overridePendingTransition(0, R.anim.push_top_out);
    }
}
