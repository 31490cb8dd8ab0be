/*
 * Hosts three tool tabs (atlas, books and a downloaded/purchasing-map list) in one container and
 * switches between them with a RadioGroup. Each tab's fragment is added once, on first selection,
 * and afterwards only hidden or shown, so its state is kept while another tab is visible.
 * mLastTabInfo records which fragment to hide on the next switch. An intent flag picks one of two
 * top bars. In the iSearch-home variant, the purchasing-map fragment's adapter reports back
 * through canMoveToHome, which arms the confirm button.
 */
package com.ralmetix.medicalimaging.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.TabInfo;
import com.ralmetix.medicalimaging.adapter.A0_NormalGridAdapter;
import com.ralmetix.medicalimaging.fragment.tools.PurchasingMapFragment;
import com.ralmetix.medicalimaging.fragment.tools.ToolsAtlasFragment;
import com.ralmetix.medicalimaging.fragment.tools.ToolsBooksFragment;
import com.ralmetix.medicalimaging.utils.UMUtil;
import com.ralmetix.medicalimaging.utils.UserUtil;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;

/**
 * 工具网：图集+书籍
 */
public class ToolsMarketActivity extends BaseActivity implements View.OnClickListener, A0_NormalGridAdapter.OnSearchItemSelectedListener {
    private Button mIntegrationBtn;
    /**
     * Tab whose fragment is currently shown; it is hidden at the start of the next tab switch.
     */
    private TabInfo mLastTabInfo;
    private TabInfo mInfoBooks;
    private TabInfo mInfoAtlas;
    private TabInfo mPurchasingMap;
    private RadioGroup mRadioGroup;
    private ImageView mMenuIv;
    private RadioButton rb_atlas;
    /**
     * Intent extra that chooses the tab checked first; 0 when the extra is absent.
     */
    private int from = 0;
    private RelativeLayout mRlTop;
    private RelativeLayout mRlTopIsearch;
    private Button mIntegrationBtnISearch;
    /**
     * When true, the iSearch top bar is shown instead of the normal one, and the purchasing-map
     * fragment is told to work in that mode.
     */
    private boolean mIsSelectToISearchHome=false;


    private RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            FragmentTransaction mTransaction = getSupportFragmentManager().beginTransaction();
            // The previous fragment is hidden in the same transaction that shows the new one, so
            // only one tab is visible after the commit.
            if (mLastTabInfo != null && mLastTabInfo.fragment != null) {
                mTransaction.hide(mLastTabInfo.fragment);
            }
            switch (checkedId) {
                case R.id.rb_atlas: // 图集
                    // Created and added only on first selection; later selections just show the
                    // existing instance found in mInfoAtlas.
                    if (mInfoAtlas.fragment == null) {
                        mInfoAtlas.fragment = ToolsAtlasFragment.newInstance();
                        mTransaction.add(R.id.tools_page_container, mInfoAtlas.fragment, mInfoAtlas.tag);
                    }
                    mTransaction.show(mInfoAtlas.fragment);
                    mLastTabInfo = mInfoAtlas;
                    // The atlas tab shows the points-mall button; the books tab shows the category
                    // menu icon instead. The downloaded tab leaves whichever of the two was last
                    // shown.
                    showMenuIcon(false);
                    UMUtil.onEvent("ToolsAtlasMain");
                    break;
                case R.id.rb_books: // 书籍
                    if (mInfoBooks.fragment == null) {
                        mInfoBooks.fragment = ToolsBooksFragment.newInstance();
                        mTransaction.add(R.id.tools_page_container, mInfoBooks.fragment, mInfoBooks.tag);
                    }
                    mTransaction.show(mInfoBooks.fragment);
                    mLastTabInfo = mInfoBooks;
                    showMenuIcon(true);
                    break;
                case R.id.rb_downloaded: //我的下载  图谱书籍资源列表
                    // Never null in practice, because initViews creates and adds this fragment
                    // before the tabs are wired up.
                    if (mPurchasingMap.fragment == null) {
                        mPurchasingMap.fragment = new PurchasingMapFragment();
                        mTransaction.add(R.id.tools_page_container, mPurchasingMap.fragment, mPurchasingMap.tag);
                    }
                    mTransaction.show(mPurchasingMap.fragment);
                    mLastTabInfo = mPurchasingMap;

                    break;
            }
            // Allowing state loss avoids an exception if a tab switch happens after the state has
            // been saved, at the cost of the change not being restored.
            mTransaction.commitAllowingStateLoss();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dismissPd();
        setContentView(R.layout.tools_market_activity);
        from = getIntent().getIntExtra("from", from);
        mIsSelectToISearchHome= getIntent().getBooleanExtra("isSelectToISearchHome", false);

        initViews();
        // Slide-from-bottom entry; finish uses a matching slide-out.
        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
    }


    private void initViews() {

        mRlTop = (RelativeLayout) findViewById(R.id.rl_top);
        mRlTopIsearch = (RelativeLayout) findViewById(R.id.rl_top_isearch);
        if (mIsSelectToISearchHome) {
            mRlTop.setVisibility(View.GONE);
            mRlTopIsearch.setVisibility(View.VISIBLE);
        } else {
            mRlTop.setVisibility(View.VISIBLE);
            mRlTopIsearch.setVisibility(View.GONE);
        }

        findViewById(R.id.tv_resource_finish).setOnClickListener(this);
        findViewById(R.id.tv_resource_finish_isearch).setOnClickListener(this);
        mIntegrationBtn = (Button) findViewById(R.id.bt_integration);
        mIntegrationBtnISearch = (Button) findViewById(R.id.bt_integration_isearch);

        mMenuIv = (ImageView) findViewById(R.id.iv_menu);
        mIntegrationBtn.setOnClickListener(this);
        mMenuIv.setOnClickListener(this);
        mPurchasingMap=new TabInfo(ToolsMarketActivity.this,"downloaded",PurchasingMapFragment.class,null);
        mInfoAtlas = new TabInfo(ToolsMarketActivity.this, "atlas", ToolsAtlasFragment.class, null);
        mInfoBooks = new TabInfo(ToolsMarketActivity.this, "books", ToolsBooksFragment.class, null);
        // Created and added eagerly so setIsSelectToISearchHome can be passed the listener before
        // any tab is chosen.
        mPurchasingMap.fragment=new PurchasingMapFragment();
        ((PurchasingMapFragment)mPurchasingMap.fragment).setIsSelectToISearchHome(mIsSelectToISearchHome,this);

        getSupportFragmentManager().beginTransaction().add(R.id.tools_page_container, mPurchasingMap.fragment,
                mPurchasingMap.tag).commitAllowingStateLoss();
        // Marking it as last shown means the first tab switch hides it before showing the selected
        // tab.
        mLastTabInfo = mPurchasingMap;
        //切换Tab
        mRadioGroup = (RadioGroup) findViewById(R.id.rg_tab);
        rb_atlas = (RadioButton) findViewById(R.id.rb_atlas);
        // The listener is attached before any check call so that the initial selection below goes
        // through it.
        mRadioGroup.setOnCheckedChangeListener(mOnCheckedChangeListener);

        // Maps from to the first tab: 0 gives downloaded, 1 gives atlas, 3 gives books, and any
        // other value (for example 2) gives atlas.
        switch (from) {
            case 0:
                mRadioGroup.check(R.id.rb_downloaded);
                break;
            case 1:
                mRadioGroup.check(R.id.rb_atlas);
                break;
            case 3:
                mRadioGroup.check(R.id.rb_books);
                break;
            default:
                mRadioGroup.check(R.id.rb_atlas);
                break;
        }

        // Checking atlas here fires the listener again unless atlas is already checked. Atlas
        // therefore ends up as the visible tab, and a fragment chosen through from stays added but
        // hidden.
        rb_atlas.setChecked(true); // 默认选中图集
    }



    @Override
    public void canMoveToHome() {
        mIntegrationBtnISearch.setTextColor(getResources().getColor(R.color.color_red));
        mIntegrationBtnISearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    A0_NormalGridAdapter adapter = ((PurchasingMapFragment) mPurchasingMap.fragment).getAdapter();
                    // The fragment may not have built its adapter yet; in that case the activity
                    // still finishes without adding anything.
                    if (adapter!=null){
                        adapter.addToIsearchHome();
                    }
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The base class sees the click first, then the ids handled here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_resource_finish:
            case R.id.tv_resource_finish_isearch:
                finish();
                break;
            case R.id.iv_menu:
                // Stays empty if the books tab was never opened, since its fragment is created
                // lazily.
                String threadId = "";
                ToolsBooksFragment fragment = (ToolsBooksFragment) mInfoBooks.fragment;
                if (fragment != null) {
                    threadId = fragment.getThreadId();
                }
                JumpUtil.intentToSubjectChoiceActivity(this, "选择书籍分类", threadId, "book");
                break;
            case R.id.bt_integration: // 积分商城
                // The points mall opens only when checkLogin passes.
                if (UserUtil.checkLogin(this)) {
                    startActivity(new Intent(ToolsMarketActivity.this, IntegrationActivity.class));
                }
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Set after super.finish so the exit slide-up replaces the default close animation.
        overridePendingTransition(0, R.anim.push_top_out);
    }

    public void showMenuIcon(boolean showIcon) { // 控制菜单项显示
        // true is used for the books tab (menu icon only); false for atlas (points button only).
        if (showIcon) {
            mIntegrationBtn.setVisibility(View.GONE);
            mMenuIv.setVisibility(View.VISIBLE);
        } else {
            mIntegrationBtn.setVisibility(View.VISIBLE);
            mMenuIv.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful result for request code 100 is handed to the books fragment's own
        // onActivityResult, which applies the chosen category.
        if (requestCode == 100 && resultCode == RESULT_OK) { // 选择主题分类回调
            ToolsBooksFragment fragment = (ToolsBooksFragment) mInfoBooks.fragment;
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

}
