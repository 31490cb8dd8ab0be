/*
 * Shows one drug item, passed in the launch extras, as a titled pager with a description tab and a
 * guide tab. onCreate reads the serialized item from ISearchUtil.BUNDLE_KEY, then initView sets
 * the title from the item's name and builds both fragments from one shared argument Bundle
 * carrying the item and class type "96". The finish icon closes the screen with the same
 * transition used on entry.
 */
package com.ralmetix.medicalimaging.activity.isearch.yaopin;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.bean.isearch.ISearchCommonResponseData;
import com.ralmetix.medicalimaging.customerview.isearch.ISearchTopTabPagerView;
import com.ralmetix.medicalimaging.fragment.isearch.ISearchCommonJiBingFragment;
import com.ralmetix.medicalimaging.fragment.isearch.yaowu.ISearchYaoWuZhiNanLiFragment;
import com.ralmetix.medicalimaging.utils.ISearchUtil;

import java.util.ArrayList;

public class ISearchYaoPinDetailActivity extends BaseActivity {

    private ISearchCommonResponseData mISearchCommonResponseData;
    private ISearchCommonJiBingFragment mISearchCommonJiBingFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_isearch_yao_pin_detail);
        // getIntents must precede initView, which reads the item's name for the title and puts the
        // item into the fragment arguments.
        getIntents();
        initView();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        dismissPd();
    }

    private void getIntents() {

        Bundle extras = getIntent().getExtras();
        mISearchCommonResponseData = (ISearchCommonResponseData) extras.getSerializable(ISearchUtil.BUNDLE_KEY);
    }

    private void initView() {
        findViewById(R.id.iv_finish).setOnClickListener(this);

        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(mISearchCommonResponseData.getName());

        // Both fragments receive this same Bundle instance, so any key added here reaches both of
        // them.
        Bundle bundle = new Bundle();
        bundle.putSerializable(ISearchUtil.BUNDLE_KEY, mISearchCommonResponseData);
        bundle.putString(ISearchUtil.CLASS_TYPE, "96");

        ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        mISearchCommonJiBingFragment = new ISearchCommonJiBingFragment();
        mISearchCommonJiBingFragment.setArguments(bundle);
        fragments.add(mISearchCommonJiBingFragment);

        ISearchYaoWuZhiNanLiFragment iSearchYaoWuZhiNanLiFragment = new ISearchYaoWuZhiNanLiFragment();
        iSearchYaoWuZhiNanLiFragment.setArguments(bundle);
        fragments.add(iSearchYaoWuZhiNanLiFragment);

        findViewById(R.id.iv_finish).setOnClickListener(this);

        final ArrayList<String> strings = new ArrayList<String>();
        // Titles pair with fragments by position: the first label goes with the description
        // fragment, the second with the guide fragment.
        strings.add("说明");
        strings.add("指南");

        final ISearchTopTabPagerView iSearchTopTabPagerView = (ISearchTopTabPagerView) findViewById(R.id.itv_content_container);
        iSearchTopTabPagerView.setData(getSupportFragmentManager(), fragments, strings);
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

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    }


}
