/*
 * Builds a saved-items screen of seven tabs, each an instance of the same list fragment that
 * differs only in the module type code in its arguments. The intent's "from" extra is read first
 * and copied into every tab's arguments, and the fragments and titles are handed to an
 * ISearchTopTabPagerView. The back icon closes the screen with the same slide animation used on
 * entry.
 */
package com.ralmetix.medicalimaging.activity.isearch;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.customerview.isearch.ISearchTopTabPagerView;
import com.ralmetix.medicalimaging.fragment.isearch.ISearchCommonAllShouCangFragment;
import com.ralmetix.medicalimaging.utils.ISearchUtil;

import java.util.ArrayList;

/**
 * 收藏夹
 */
public class ISearchSavedActivity extends BaseActivity {

    /**
     * Read from the launching intent before initView runs, because each tab's Bundle takes the
     * value when it is built; if the extra is absent this is null and every fragment receives
     * null.
     */
    private String mFrom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_isearch_saved);
        mFrom = getIntent().getStringExtra("from");
        // Runs after setContentView and after mFrom is set, since it looks views up by id and
        // copies mFrom into each tab's arguments.
        initView();
        //横向进入和离开的动画效果(进入，离开)
        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        dismissPd();
    }

    private void initView(){
        findViewById(R.id.iv_finish).setOnClickListener(this);
        // Parallel lists: the title at index i labels the fragment at index i, so each add pair
        // must stay together and in the same order.
        ArrayList<Fragment> fragments = new ArrayList<>();
        ArrayList<String> strings = new ArrayList<>();

        // Arguments are attached before the fragment is handed to the pager; the module type code
        // alone decides which saved list this tab shows.
        ISearchCommonAllShouCangFragment yiJingFragment = new ISearchCommonAllShouCangFragment();
        Bundle bundle3 = new Bundle();
        bundle3.putString(ISearchUtil.REQUEST_MODULE_TYPE, "4");//疾病
        bundle3.putString("from", mFrom);
        yiJingFragment.setArguments(bundle3);
        fragments.add(yiJingFragment);
        strings.add("疾病");

        ISearchCommonAllShouCangFragment jianyanFragment = new ISearchCommonAllShouCangFragment();
        Bundle bundle4 = new Bundle();
        bundle4.putString(ISearchUtil.REQUEST_MODULE_TYPE, "5");//检验
        bundle4.putString("from", mFrom);
        jianyanFragment.setArguments(bundle4);
        fragments.add(jianyanFragment);
        strings.add("检验");

        ISearchCommonAllShouCangFragment jiliangFragment = new ISearchCommonAllShouCangFragment();
        Bundle bundle5 = new Bundle();
        bundle5.putString(ISearchUtil.REQUEST_MODULE_TYPE, "3");//"计量"
        bundle5.putString("from", mFrom);
        jiliangFragment.setArguments(bundle5);
        fragments.add(jiliangFragment);
        strings.add("计量");

        ISearchCommonAllShouCangFragment yaowuFragment = new ISearchCommonAllShouCangFragment();
        Bundle bundle6 = new Bundle();
        bundle6.putString(ISearchUtil.REQUEST_MODULE_TYPE, "2");//药物
        bundle6.putString("from", mFrom);
        yaowuFragment.setArguments(bundle6);
        fragments.add(yaowuFragment);
        strings.add("药物");

        ISearchCommonAllShouCangFragment mGuideListFragment = new ISearchCommonAllShouCangFragment();
        Bundle bundle7 = new Bundle();
        bundle7.putString(ISearchUtil.REQUEST_MODULE_TYPE, "1");//指南
        bundle7.putString("from", mFrom);
        mGuideListFragment.setArguments(bundle7);
        fragments.add(mGuideListFragment);
        strings.add("指南");

        ISearchCommonAllShouCangFragment mJournalListFragment = new ISearchCommonAllShouCangFragment();
        Bundle bundle8 = new Bundle();
        bundle8.putString(ISearchUtil.REQUEST_MODULE_TYPE, "6");//期刊
        bundle8.putString("from", mFrom);
        mJournalListFragment.setArguments(bundle8);
        fragments.add(mJournalListFragment);
        strings.add("期刊");

        ISearchCommonAllShouCangFragment mWenxianListFragment = new ISearchCommonAllShouCangFragment();
        Bundle bundle9 = new Bundle();
        bundle9.putString(ISearchUtil.REQUEST_MODULE_TYPE, "7");//文献
        bundle9.putString("from", mFrom);
        mWenxianListFragment.setArguments(bundle9);
        fragments.add(mWenxianListFragment);
        strings.add("文献");

        ISearchTopTabPagerView pagerView = (ISearchTopTabPagerView)findViewById(R.id.itv_content_container);
        // Tab order on screen follows list order, so the first tab opened is the first one added.
        pagerView.setSavedData(getSupportFragmentManager(), fragments, strings);
    }

    @Override
    public void onClick(View v) {
        // The back icon is the only view registered with this listener; other ids fall through the
        // switch and do nothing.
        switch (v.getId()){
            case R.id.iv_finish:
                finish();
                break;
        }
    }

    @Override
    public void finish() {
        // The transition is set after super.finish so closing uses the same slide pair as opening
        // instead of the default animation.
        super.finish();
        //横向进入和离开的动画效果(进入，离开)
        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    }
}
