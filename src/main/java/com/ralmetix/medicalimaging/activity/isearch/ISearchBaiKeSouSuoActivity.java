/*
 * Shows an encyclopedia-style search for one word as three tabbed web pages: Baidu Baike, Baidu
 * web search and English Wikipedia. onCreate reads the word from the launching intent, sets it as
 * the title, and then builds one web view fragment per site with the encoded word in its URL. The
 * fragments and their tab labels are passed together to a top tab pager view. The back button and
 * finish() both apply the same slide animation pair.
 */
package com.ralmetix.medicalimaging.activity.isearch;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.bean.isearch.ISearchCommonResponseData;
import com.ralmetix.medicalimaging.customerview.isearch.ISearchTopTabPagerView;
import com.ralmetix.medicalimaging.fragment.isearch.ISearchCommonWebViewFragment;
import com.ralmetix.medicalimaging.utils.ISearchUtil;

import java.util.ArrayList;

/**
 *  百科搜索界面
 */
public class ISearchBaiKeSouSuoActivity extends BaseActivity {

    /**
     * Set by getIntents(), which must run before initView() because initView() uses it for the
     * title and for all three URLs.
     */
    private String mSearchWord;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_isearch_jibing_detail);
        getIntents();
        initView();
        //activity动画效果
        this.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        dismissPd();
    }

    /**
     * Precondition: the intent extras must hold an ISearchCommonResponseData under
     * ISearchUtil.BUNDLE_KEY. If the extras or that entry are missing, this line or the next
     * throws a NullPointerException.
     */
    private void getIntents() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        ISearchCommonResponseData iSearchCommonResponseData = (ISearchCommonResponseData) bundle.getSerializable(ISearchUtil.BUNDLE_KEY);
        mSearchWord = iSearchCommonResponseData.getName();
    }

    private void initView() {
        //上一页点击事件
        findViewById(R.id.iv_finish).setOnClickListener(this);
        //页面title
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(mSearchWord);


        // These are parallel lists: the label at index i names the fragment at index i, so every
        // add to one list must be matched by an add to the other.
        ArrayList<Fragment> fragments = new ArrayList<>();
        ArrayList<String> strings = new ArrayList<>();
        //百科
        Bundle bundleChinese = new Bundle();
        // Each tab is a web view fragment given only a URL under WEBURL, with the URL-encoded
        // search word appended to the query.
        bundleChinese.putSerializable(ISearchCommonWebViewFragment.WEBURL, "http://baike.baidu.com/search/word?word="+Uri.encode(mSearchWord)+"&pic=1&sug=1&enc=utf8");
        ISearchCommonWebViewFragment iSearchCommonWebViewFragment = new ISearchCommonWebViewFragment();
        iSearchCommonWebViewFragment.setArguments(bundleChinese);
        fragments.add(iSearchCommonWebViewFragment);
        strings.add("百科");

        //百度
        ISearchCommonWebViewFragment iSearchCommonWebViewFragment2 = new ISearchCommonWebViewFragment();
        Bundle bundle = new Bundle();
        // A String is Serializable, so this putString stores the same kind of value under WEBURL
        // as the putSerializable calls used for the other two tabs.
        bundle.putString(ISearchCommonWebViewFragment.WEBURL, "http://www.baidu.com/s?wd=" + Uri.encode(mSearchWord));
        iSearchCommonWebViewFragment2.setArguments(bundle);
        fragments.add(iSearchCommonWebViewFragment2);
        strings.add("百度");

        //维基
        Bundle bundleEnglist = new Bundle();
        // Here the word forms the article path rather than a query parameter; Uri.encode also
        // escapes spaces and non-ASCII characters, so a multi-word term stays one path segment.
        bundleEnglist.putSerializable(ISearchCommonWebViewFragment.WEBURL, "http://en.wikipedia.org/wiki/"+Uri.encode(mSearchWord));
        ISearchCommonWebViewFragment iSearchCommonWebViewFragment1 = new ISearchCommonWebViewFragment();
        iSearchCommonWebViewFragment1.setArguments(bundleEnglist);
        fragments.add(iSearchCommonWebViewFragment1);
        strings.add("维基");

        //tabview
        ISearchTopTabPagerView itopTabPagerView = (ISearchTopTabPagerView) findViewById(R.id.itv_content_container);
        // Tabs appear in list order: Baike, Baidu, Wikipedia.
        itopTabPagerView.setData(getSupportFragmentManager(), fragments, strings);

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

    /**
     * Overriding finish() applies the transition on every exit path, including the iv_finish
     * button.
     */
    @Override
    public void finish() {
        super.finish();
        this.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    }

}
