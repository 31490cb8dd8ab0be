/*
 * Hosts three pages (my saved items, a reading list and a folder list) in a ViewPager with a
 * TabLayout, and drives a toolbar with an edit/done toggle and a move button. Select mode is not a
 * flag: setUnSelectStyle and setSelectStyle each rebind the edit button's listener to the other,
 * and the move button is visible only in select mode. The first two fragments are kept in fields
 * so the toolbar can switch their selection style and read their selected items, which the move
 * button passes to a MoveToShouCangJiaDialog. Any page change ends select mode.
 */
package com.ralmetix.medicalimaging.activity.isearch;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.bean.AllFavouriteResponseData;
import com.ralmetix.medicalimaging.customerview.MoveToShouCangJiaDialog;
import com.ralmetix.medicalimaging.fragment.isearch.HomeMeShouCangFragment;
import com.ralmetix.medicalimaging.fragment.isearch.ISearchAllReadListFragment;
import com.ralmetix.medicalimaging.fragment.isearch.ShouCangJiaFragment;
import com.ralmetix.medicalimaging.fragment.isearch.jibing.JiBingDetailPagerAdapter;
import com.ralmetix.medicalimaging.newversion.util.ToastUtil;

import java.util.ArrayList;

/**
 * 收藏夹
 */
public class ISearchSavedV2Activity extends BaseActivity {
    /**
     * Move button; visible only while select mode is active.
     */
    private TextView mTvMove;
    /**
     * Edit/done button; its label and click listener are swapped on every mode change.
     */
    private TextView mTvEdit;
    /**
     * Created once in initView and reused for every move.
     */
    private MoveToShouCangJiaDialog mMoveToShouCangJiaDialog;
    private HomeMeShouCangFragment mHomeMeShouCangFragment;
    private ISearchAllReadListFragment mISearchAllReadListFragment;
    /**
     * Index of the current page; starts at 0, which matches the pager's first page until
     * onPageSelected first fires.
     */
    private int mSelectedPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_isearch_saved_v2);
        initView();
        //横向进入和离开的动画效果(进入，离开)
        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        dismissPd();
    }

    private void initView(){
        mTvMove = (TextView)findViewById(R.id.tv_move);
        mTvEdit = (TextView)findViewById(R.id.tv_edit);
        findViewById(R.id.iv_finish).setOnClickListener(this);

        ArrayList<Fragment> fragments = new ArrayList<>();
        ArrayList<String> strings = new ArrayList<>();

        // Kept in a field because the toolbar later calls setIsSelectStyle and getSelectedData on
        // it.
        mHomeMeShouCangFragment = new HomeMeShouCangFragment();
        fragments.add(mHomeMeShouCangFragment);
        strings.add("我的收藏");

        mISearchAllReadListFragment = new ISearchAllReadListFragment();
        fragments.add(mISearchAllReadListFragment);
        strings.add("阅读列表");

        // Held only in the list; the toolbar never enters select mode for this page.
        ShouCangJiaFragment mWenxianListFragment = new ShouCangJiaFragment();
        fragments.add(mWenxianListFragment);
        strings.add("收藏夹");

        TabLayout tl_indicator = (TabLayout) findViewById(R.id.tl_indicator);
        ViewPager vp_fragment_container = (ViewPager)findViewById(R.id.vp_fragment_container);
        JiBingDetailPagerAdapter jiBingDetailPagerAdapter = new JiBingDetailPagerAdapter(getSupportFragmentManager()
                , fragments, strings);
        vp_fragment_container.setAdapter(jiBingDetailPagerAdapter);
        // A limit equal to the page count (3) keeps every page's fragment alive, so the fields
        // above keep pointing at live fragments while the user swipes.
        vp_fragment_container.setOffscreenPageLimit(fragments.size());
        tl_indicator.setupWithViewPager(vp_fragment_container);//关联ViewPager
        tl_indicator.setTabMode(TabLayout.MODE_FIXED);//固定宽度
        vp_fragment_container.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mSelectedPosition = position;
                // Page 2 hides the edit button, so select mode can only start on pages 0 and 1.
                if(position == 2){
                    mTvEdit.setVisibility(View.GONE);
                }else {
                    mTvEdit.setVisibility(View.VISIBLE);
                }
                // Leaving a page ends select mode: the toolbar is reset and both selectable
                // fragments drop their selection style, so a selection never carries across pages.
                setUnSelectStyle();
                mHomeMeShouCangFragment.setIsSelectStyle(false);
                mISearchAllReadListFragment.setIsSelectStyle(false);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Initial toolbar state is non-select mode; this must run after mTvMove and mTvEdit are
        // looked up.
        setUnSelectStyle();
        mMoveToShouCangJiaDialog = new MoveToShouCangJiaDialog(this);
    }

    /**
     * 选中状态的样式
     */
    private void setSelectStyle(){
        // Shows the move button and rebinds the edit button so its next tap leaves select mode.
        mTvMove.setVisibility(View.VISIBLE);
        mTvMove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<AllFavouriteResponseData> mSelectedData = new ArrayList<>();
                if(mSelectedPosition == 0){
                    mSelectedData = mHomeMeShouCangFragment.getSelectedData();
                    // A null or empty selection shows a toast and returns early, keeping select
                    // mode on so the user can still pick items.
                    if(mSelectedData!=null&&mSelectedData.size()>0){
                        mMoveToShouCangJiaDialog.setSelectedData(mSelectedData);
                        mMoveToShouCangJiaDialog.show();
                        setUnSelectStyle();
                    }else {
                        ToastUtil.showCenter("请先选择要移动的条目");
                        return;
                    }
                }else if(1 == mSelectedPosition){
                    mSelectedData = mISearchAllReadListFragment.getSelectedData();
                    if(mSelectedData!=null&&mSelectedData.size()>0){
                        // The reading-list page also passes the fragment's full data to the dialog
                        // along with the selected items.
                        mMoveToShouCangJiaDialog.setSelectedData(mSelectedData, mISearchAllReadListFragment.getData());
                        mMoveToShouCangJiaDialog.show();
                        setUnSelectStyle();
                    }else{
                        ToastUtil.showCenter("请先选择要移动的条目");
                        return;
                    }
                }
                // Reached after the selection was handed to the dialog; the early returns above
                // skip it.
                mHomeMeShouCangFragment.setIsSelectStyle(false);
                mISearchAllReadListFragment.setIsSelectStyle(false);
            }
        });
        mTvEdit.setText("完成");
        mTvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the current page's fragment is reset, since only it could have been
                // switched into select style.
                setUnSelectStyle();
                if(mSelectedPosition == 0){
                    if(mHomeMeShouCangFragment != null){
                        mHomeMeShouCangFragment.setIsSelectStyle(false);
                    }
                }else if(1 == mSelectedPosition){
                    if(mISearchAllReadListFragment != null){
                        mISearchAllReadListFragment.setIsSelectStyle(false);
                    }
                }
            }
        });
    }

    /**
     * 未选中状态的样式
     */
    private void setUnSelectStyle(){
        // Hides the move button and rebinds the edit button so its next tap enters select mode for
        // the current page's fragment.
        mTvMove.setVisibility(View.GONE);
        mTvEdit.setText("编辑");
        mTvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectStyle();
                if(mSelectedPosition == 0){
                    if(mHomeMeShouCangFragment != null){
                        mHomeMeShouCangFragment.setIsSelectStyle(true);
                    }
                }else if(1 == mSelectedPosition){
                    if(mISearchAllReadListFragment != null){
                        mISearchAllReadListFragment.setIsSelectStyle(true);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The back icon is the only view registered with this listener.
        switch (v.getId()){
            case R.id.iv_finish:
                finish();
                break;
        }
    }

    @Override
    public void finish() {
        // The transition is set after super.finish so closing uses the same slide pair as opening.
        super.finish();
        //横向进入和离开的动画效果(进入，离开)
        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    }
}
