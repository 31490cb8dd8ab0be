/*
 * Hosts a single fragment that lists every recently viewed entry of one module. The module type
 * string from the launching intent is copied into the fragment's arguments under the same key, and
 * the fragment is placed in the container. The only click handled is the back icon, which finishes
 * the activity.
 */
package com.ralmetix.medicalimaging.activity.isearch;

import android.os.Bundle;
import android.view.View;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.fragment.isearch.ISearchCommonAllRecentlyFragment;
import com.ralmetix.medicalimaging.utils.ISearchUtil;

/**
 * 某一模块（REQUEST_MODULE_TYPE）的全部最近浏览，内容由 ISearchCommonAllRecentlyFragment 显示。
 */
public class ISearchCommonRcentlyListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_isearch_recently_list);
        dismissPd();
        findViewById(R.id.iv_finish).setOnClickListener(this);
        ISearchCommonAllRecentlyFragment fragment = new ISearchCommonAllRecentlyFragment();
        Bundle bundle = new Bundle();
        // A missing extra is forwarded as null.
        bundle.putString(ISearchUtil.REQUEST_MODULE_TYPE, getIntent().getStringExtra(ISearchUtil.REQUEST_MODULE_TYPE));
        fragment.setArguments(bundle);
        // replace puts a fresh fragment in the container each time onCreate runs, including after
        // recreation. commitAllowingStateLoss lets the commit go through even if state has already
        // been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_fragment_container, fragment).commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_finish) {
            finish();
        }
    }
}
