/*
 * Shows translations of a search word in two tabs, one fragment for the Chinese word and one for
 * the English word. Callers start it through launch, which stores both words as string extras.
 * getIntents reads them back by the same keys before initView builds the fragments, so that order
 * in onCreate is required.
 */
package com.ralmetix.medicalimaging.activity.isearch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.customerview.isearch.ISearchTopTabPagerView;
import com.ralmetix.medicalimaging.fragment.isearch.JiBingDetailChineseTranslateFragment;
import com.ralmetix.medicalimaging.fragment.isearch.JiBingDetailEnglistTranslateFragment;

import java.util.ArrayList;

public class ISearchInternetTranslateActivity extends BaseActivity{

    private String mSearchWordChinese;
    private String mSearchWordEnglish;

    /**
     * The keys used here must match those read in getIntents.
     */
    public static void launch(Context context, String searchWordChinese, String searchWordEnglish){
        Intent intent = new Intent(context, ISearchInternetTranslateActivity.class);
        intent.putExtra("searchWordChinese",searchWordChinese);
        intent.putExtra("searchWordEnglish",searchWordEnglish);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_isearch_jibing_detail);
        getIntents();
        initView();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        dismissPd();
    }

    private void getIntents(){
        Intent intent = getIntent();
        mSearchWordChinese = intent.getStringExtra("searchWordChinese");
        mSearchWordEnglish = intent.getStringExtra("searchWordEnglish");
    }

    private void initView(){
        findViewById(R.id.iv_finish).setOnClickListener(this);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        // The title shows the Chinese word; a null extra leaves the title blank.
        tv_title.setText(mSearchWordChinese);
        ArrayList<Fragment> fragments = new ArrayList<>();
        Bundle bundleChinese = new Bundle();
        // Each fragment gets only its own word, stored under the same key used for the intent
        // extra.
        bundleChinese.putSerializable("searchWordChinese", mSearchWordChinese);
        JiBingDetailChineseTranslateFragment jiBingDetailChineseTranslateFragment = new JiBingDetailChineseTranslateFragment();
        jiBingDetailChineseTranslateFragment.setArguments(bundleChinese);
        fragments.add(jiBingDetailChineseTranslateFragment);
        Bundle bundleEnglist = new Bundle();
        bundleEnglist.putSerializable("searchWordEnglish", mSearchWordEnglish);
        JiBingDetailEnglistTranslateFragment jiBingDetailEnglistTranslateFragment = new JiBingDetailEnglistTranslateFragment();
        jiBingDetailEnglistTranslateFragment.setArguments(bundleEnglist);
        fragments.add(jiBingDetailEnglistTranslateFragment);
        // Tab titles are listed in the same order as the fragments, Chinese first, so each title
        // labels its own page.
        ArrayList<String> strings = new ArrayList<>();
        strings.add("中文");
        strings.add("英文");
        ((ISearchTopTabPagerView) findViewById(R.id.itv_content_container)).setData(getSupportFragmentManager(),fragments,strings);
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
        super.finish();
        // Uses the same animation pair as the opening transition in onCreate.
        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    }
}
