/*
 * Shows the detail page for one item passed in through the launching Intent. getIntents reads the
 * serialized ISearchCommonResponseData stored under ISearchUtil.BUNDLE_KEY. initView then hosts a
 * single ISearchCommonJiBingFragment inside an ISearchTopTabPagerView and collapses its tab strip.
 * The fragment gets the item, its highlight text, its name and class type "26" as arguments. The
 * language icon hands the click to that fragment, and opening and closing play the same slide
 * transition.
 */
package com.ralmetix.medicalimaging.activity.isearch.yaowu;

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
import com.ralmetix.medicalimaging.fragment.isearch.ISearchCommonJiBingFragment;
import com.ralmetix.medicalimaging.utils.ISearchUtil;

import java.util.ArrayList;

/**
 * 药物详情
 */

public class ISearchYaoWuDetailActivity extends BaseActivity {

    /**
     * Read from the Intent in getIntents; initView uses it without a check, so getIntents must run
     * first and must have found it.
     */
    private ISearchCommonResponseData mISearchCommonResponseData;
    private ImageView mIvLanguage;
    private ISearchCommonJiBingFragment mISearchCommonJiBingFragment;
    /**
     * Copied from the item and forwarded to the fragment under the literal argument key
     * "HightText".
     */
    private String mHightText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_isearch_yaowu_detail);
        // Order matters: initView reads the fields that getIntents fills.
        getIntents();
        initView();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);

        dismissPd();
    }

    private void getIntents() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            mISearchCommonResponseData = (ISearchCommonResponseData) extras.getSerializable(ISearchUtil.BUNDLE_KEY);
            ISearchUtil.addYinYongActivities(this, mISearchCommonResponseData);
            mHightText = mISearchCommonResponseData.getHightText();
        }

    }

    private void initView() {
        findViewById(R.id.iv_finish).setOnClickListener(this);

        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(mISearchCommonResponseData.getName());

        Bundle bundle = new Bundle();
        bundle.putSerializable(ISearchUtil.BUNDLE_KEY, mISearchCommonResponseData);
        bundle.putString("HightText", mHightText);
        bundle.putString("name", mISearchCommonResponseData.getName());
        // The class type is fixed at "26" here rather than taken from the item.
        bundle.putString(ISearchUtil.CLASS_TYPE, "26");

        ArrayList<Fragment> fragments = new ArrayList<>();
        mISearchCommonJiBingFragment = new ISearchCommonJiBingFragment();
        mISearchCommonJiBingFragment.setArguments(bundle);
        fragments.add(mISearchCommonJiBingFragment);

        findViewById(R.id.iv_finish).setOnClickListener(this);

        ArrayList<String> strings = new ArrayList<>();
        strings.add("说明");

        ((ISearchTopTabPagerView) findViewById(R.id.itv_content_container)).setData(getSupportFragmentManager(), fragments, strings);
        ((ISearchTopTabPagerView) findViewById(R.id.itv_content_container)).setTabLayoutHeight(0);

        mIvLanguage = (ImageView) findViewById(R.id.iv_language);
        mIvLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field keeps the fragment reference so this click can reach it after initView
                // returns.
                mISearchCommonJiBingFragment.selectLanguage();
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_finish:
                finish();
                break;
        }
    }

    /**
     * Overridden so the back icon, which calls finish, plays the same transition as opening.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    }
}
