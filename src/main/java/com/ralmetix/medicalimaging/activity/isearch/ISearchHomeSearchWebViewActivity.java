/*
 * Shows search results for one tapped item as tabs of web pages. getIntents reads the item from
 * the intent and keeps its name as the keyword, plus its class-type code and show flag.
 * requestData posts the keyword through ISearchUtil.commonRequest to an endpoint chosen by that
 * code, with this activity as the listener. onResponse then builds one
 * ISearchHomeSearchWebViewFragment per returned entry and binds them to the pager and tab strip.
 * The code "53.5" also switches the open and close animations.
 */
package com.ralmetix.medicalimaging.activity.isearch;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.bean.isearch.ISearchCommonResponse;
import com.ralmetix.medicalimaging.bean.isearch.ISearchCommonResponseData;
import com.ralmetix.medicalimaging.customerview.isearch.NoScrollViewPager;
import com.ralmetix.medicalimaging.fragment.isearch.ISearchHomeSearchWebViewFragment;
import com.ralmetix.medicalimaging.fragment.isearch.jibing.JiBingDetailPagerAdapter;
import com.ralmetix.medicalimaging.utils.ISearchUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页搜索点击item详情
 */
public class ISearchHomeSearchWebViewActivity extends BaseActivity implements ISearchUtil.CommonResponseListener {

    private TabLayout mTlIndicator;
    private NoScrollViewPager mVpFragmentContainer;
    /**
     * Pages built in onResponse; the field stays null until a non-empty list arrives.
     */
    private ArrayList<Fragment> mFragments;
    private String mKeyword;
    private String mClassType;
    /**
     * Flag copied from the tapped item and forwarded into every page's arguments under
     * ISearchUtil.ISSHOWYINYONG.
     */
    private boolean mIsShowYinYong;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_isearch_home_search_webview);
        // Order matters: getIntents fills mKeyword and mClassType, which requestData reads.
        // initView must bind the pager and tabs before onResponse uses them.
        getIntents();
        initView();
        dismissPd();
        requestData();
    }

    private void getIntents() {
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // The item must be present under ISearchUtil.BUNDLE_KEY. It is passed to
        // ISearchUtil.addYinYongActivities here, and its flag is passed again below.
        ISearchCommonResponseData iSearchCommonResponseData = (ISearchCommonResponseData) extras.getSerializable(ISearchUtil.BUNDLE_KEY);
        ISearchUtil.addYinYongActivities(this,iSearchCommonResponseData);
        mKeyword = iSearchCommonResponseData.getName();
        mClassType = iSearchCommonResponseData.getClass_type();
        mIsShowYinYong = iSearchCommonResponseData.isShowYinYong();
        ISearchUtil.addYinYongActivities(this,mIsShowYinYong);
        // This runs inside onCreate, so the chosen transition applies to opening this activity.
        if (TextUtils.equals("53.5",mClassType)){
            overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
        } else {
            overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        }
    }

    private void initView() {
        findViewById(R.id.iv_finish).setOnClickListener(this);
        mTlIndicator = (TabLayout) findViewById(R.id.tl_indicator);
        mVpFragmentContainer = (NoScrollViewPager) findViewById(R.id.vp_fragment_container);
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
    public void onError(String tips) {
    }

    public void requestData() {
        JSONObject jsonObject = new JSONObject();
        String url="";
        try {
            jsonObject.put("keyword", mKeyword);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Codes "53" and "57" go to the academic search path and "53.5" and "54" to the web search
        // path. Any other code leaves url as its starting empty string, and the request is still
        // sent.
        if (TextUtils.equals("53",mClassType) || TextUtils.equals("57",mClassType)){
            url = "/Isearch/academicSearch";
        } else if (TextUtils.equals("53.5",mClassType) || TextUtils.equals("54",mClassType)){
            url = "/Isearch/webSearch";
        }
        ISearchUtil.commonRequest(jsonObject,url,this);
    }


    @Override
    public void finish() {
        super.finish();
        // Mirrors the opening choice: for code "53.5" the exit uses push_top_out with no enter
        // animation for the screen revealed beneath.
        if (TextUtils.equals("53.5",mClassType)){
            overridePendingTransition(0, R.anim.push_top_out);
        } else {
            overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        }
    }

    @Override
    public void onResponse(ISearchCommonResponse iSearchCommonResponse) {
        // Both endpoints are read through getAcademicList. A null or empty list leaves the pager
        // without an adapter and the tab strip empty.
        List<ISearchCommonResponseData> data_list = iSearchCommonResponse.getAcademicList();
        if (data_list!=null && data_list.size()>0){
            mFragments = new ArrayList<>();
            ArrayList<String> strings = new ArrayList<>();
            for (ISearchCommonResponseData iSearchCommonResponseData:data_list){
                if (iSearchCommonResponseData!=null){
                    ISearchHomeSearchWebViewFragment iSearchHomeSearchWebViewFragment = new ISearchHomeSearchWebViewFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString(ISearchHomeSearchWebViewFragment.SEARCH_URL,iSearchCommonResponseData.getSearch_url());
                    bundle.putString(ISearchHomeSearchWebViewFragment.JS,iSearchCommonResponseData.getJs());
                    bundle.putString(ISearchHomeSearchWebViewFragment.ID,iSearchCommonResponseData.getId());
                    bundle.putString(ISearchHomeSearchWebViewFragment.CAN_DOWNLOAD,iSearchCommonResponseData.getCan_download());
                    bundle.putString(ISearchHomeSearchWebViewFragment.URL_PREFIX,iSearchCommonResponseData.getUrl_prefix());
                    // Each page gets the fixed codes "42" and "7" as CLASS_TYPE and MODULE_TYPE,
                    // while this activity's own code goes under CLASSTYPE.
                    bundle.putString(ISearchHomeSearchWebViewFragment.CLASS_TYPE,"42");
                    bundle.putString(ISearchHomeSearchWebViewFragment.CLASSTYPE,mClassType);
                    bundle.putString(ISearchHomeSearchWebViewFragment.MODULE_TYPE,"7");
                    bundle.putBoolean(ISearchUtil.ISSHOWYINYONG,mIsShowYinYong);
                    iSearchHomeSearchWebViewFragment.setArguments(bundle);
                    mFragments.add(iSearchHomeSearchWebViewFragment);
                    // Titles are added in step with the fragments, so tab i labels page i. Null
                    // entries are skipped in both lists.
                    strings.add(iSearchCommonResponseData.getName());
                }
            }
            JiBingDetailPagerAdapter jiBingDetailPagerAdapter = new JiBingDetailPagerAdapter(getSupportFragmentManager(),mFragments,strings);
            mVpFragmentContainer.setAdapter(jiBingDetailPagerAdapter);
            // Setting the limit to the page count keeps every page alive, so switching tabs does
            // not destroy and recreate pages.
            mVpFragmentContainer.setOffscreenPageLimit(mFragments.size());
            mVpFragmentContainer.setNoScroll(false);
            mTlIndicator.setTabMode(TabLayout.MODE_FIXED);
            ISearchUtil.setTablayout(mTlIndicator,20);
            mTlIndicator.setupWithViewPager(mVpFragmentContainer);
        }
    }
}
