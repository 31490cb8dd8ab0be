/*
 * Shows the detail screen for one search result passed in the launching intent, as three tabbed
 * fragments that all get the same argument bundle. onCreate reads the intent data first, because
 * initView needs that data for the title and the fragment arguments. A feedback icon sends a
 * feedback request with a scene code chosen from the selected tab, then shows a thank-you dialog.
 * A guide overlay is shown until it is tapped once, and that tap is saved in shared preferences; a
 * language icon hands off to the first tab's fragment.
 */
package com.ralmetix.medicalimaging.activity.isearch.jibing;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.core.android.utils.SharedPrefUtil;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.bean.isearch.ISearchCommonResponseData;
import com.ralmetix.medicalimaging.customerview.isearch.ISearchTopTabPagerView;
import com.ralmetix.medicalimaging.fragment.isearch.ISearchCommonJiBingFragment;
import com.ralmetix.medicalimaging.fragment.isearch.jibing.ISearchJiBingBingLiFragment;
import com.ralmetix.medicalimaging.fragment.isearch.jibing.ISearchJiBingJiBingShiPinFragment;
import com.ralmetix.medicalimaging.utils.ISearchUtil;
import com.ralmetix.medicalimaging.widget.dialogsview.DialogUtil;

import java.util.ArrayList;

public class ISearchJiBingDetailActivity extends BaseActivity {
    /**
     * Taken from the response data's getHightText and passed to every fragment under the
     * "HightText" key.
     */
    private String mHightText;
    private ISearchCommonResponseData mISearchCommonResponseData;
    /**
     * Kept as a field so the language icon's listener can call selectLanguage on this fragment
     * after initView returns.
     */
    private ISearchCommonJiBingFragment mISearchCommonJiBingFragment;
    private ImageView mIvLanguage;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_isearch_jibing_detail);
        // Must run before initView, which reads mISearchCommonResponseData for the title text and
        // the fragment bundle.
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

        // One Bundle instance is shared by all three fragments, so each receives the same data
        // object, highlight text and class type "15".
        Bundle bundle = new Bundle();
        bundle.putSerializable(ISearchUtil.BUNDLE_KEY, mISearchCommonResponseData);
        bundle.putString("HightText", mHightText);
        bundle.putString(ISearchUtil.CLASS_TYPE, "15");
        ArrayList<Fragment> fragments = new ArrayList<>();
        mISearchCommonJiBingFragment = new ISearchCommonJiBingFragment();
        mISearchCommonJiBingFragment.setArguments(bundle);
        ISearchJiBingBingLiFragment fragmentHelp = new ISearchJiBingBingLiFragment();
        fragmentHelp.setArguments(bundle);
        ISearchJiBingJiBingShiPinFragment iSearchJiBingJiBingShiPinFragment = new ISearchJiBingJiBingShiPinFragment();
        iSearchJiBingJiBingShiPinFragment.setArguments(bundle);
        fragments.add(mISearchCommonJiBingFragment);
        fragments.add(fragmentHelp);
        fragments.add(iSearchJiBingJiBingShiPinFragment);

        findViewById(R.id.iv_finish).setOnClickListener(this);
        ArrayList<String> strings = new ArrayList<>();
        strings.add("疾病");
        strings.add("病例");
        strings.add("视频");
        // The fragments and the three titles are added in the same order; the returned TabLayout
        // is captured so the feedback listener can read the current tab later.
        final TabLayout tabLayout = ((ISearchTopTabPagerView) findViewById(R.id.itv_content_container)).setData(getSupportFragmentManager(), fragments, strings);
        final ImageView iv_bumanyi = (ImageView) findViewById(R.id.iv_bumanyi);
        iv_bumanyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String scene = "";
                // Tab index maps to a scene code: 0 gives "2", 1 gives "3", 2 gives "4"; for
                // example, with the second tab selected the request goes out with scene "3".
                int selectedTabPosition = tabLayout.getSelectedTabPosition();
                switch (selectedTabPosition) {
                    case 0:
                        scene = "2";
                        break;
                    case 1:
                        scene = "3";
                        break;
                    case 2:
                        scene = "4";
                        break;
                }
                // The feedback request is sent before the dialog appears, and the dialog's button
                // only dismisses the dialog.
                ISearchUtil.requestFanKui(mISearchCommonResponseData.getName(), scene);
                DialogUtil.showConfirmDialog(ISearchJiBingDetailActivity.this, getString(R.string.ganxiefankui), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }
        });

        // Reads key "huadong" with default "hua"; only the stored value "huadong", written by the
        // overlay's click below, hides the overlay, so it shows until that first tap.
        String huadong = (String) SharedPrefUtil.getInstance().get(this, "huadong", "hua");
        final RelativeLayout yindao = (RelativeLayout) findViewById(R.id.rl_yindao);
        if (TextUtils.equals("huadong", huadong)) {
            yindao.setVisibility(View.GONE);
        } else {
            yindao.setVisibility(View.VISIBLE);
            yindao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    yindao.setVisibility(View.GONE);
                    // Saving the value means later openings of this screen skip the overlay.
                    SharedPrefUtil.getInstance().put(ISearchJiBingDetailActivity.this, "huadong", "huadong");
                }
            });
        }

        mIvLanguage = (ImageView) findViewById(R.id.iv_language);
        mIvLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The language switch always goes to the first tab's fragment, whichever tab is
                // visible.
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

    @Override
    public void finish() {
        // Any call to finish, including the iv_finish click, plays the same transition animations
        // used on opening.
        super.finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    }
}
