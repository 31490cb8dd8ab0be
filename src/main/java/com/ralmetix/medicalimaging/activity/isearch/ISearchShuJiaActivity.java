/*
 * Builds a two-tab editing screen, each tab an instance of the same list fragment told apart by a
 * module type code. The intent's "flag" extra is read first, chooses between a back icon and a
 * cancel text, and is copied into both tabs' arguments. The screen slides in from the bottom and
 * slides out through the top.
 */
package com.ralmetix.medicalimaging.activity.isearch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.customerview.isearch.ISearchTopTabPagerView;
import com.ralmetix.medicalimaging.fragment.isearch.shujia.ISearchCommonShuJiaFragment;
import com.ralmetix.medicalimaging.utils.ISearchUtil;

import java.util.ArrayList;

/**
 * 编辑书架
 */
public class ISearchShuJiaActivity extends BaseActivity {

    private ImageView mIvFinish;
    private TextView mTvCancleText;
    /**
     * The "" default lasts only until initBackPart overwrites it with the intent extra, which is
     * null when the extra is absent.
     */
    private String mFlag = "";
    private ProgressBar mPbLoadingBar;

    /**
     * 编辑书架
     *
     * @param context
     */
    public static void launch(Context context) {
        // Starts the screen with no "flag" extra, so it shows the back icon rather than the cancel
        // text.
        Intent intent = new Intent(context, ISearchShuJiaActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_isearch_shujia);
        initView();
        //从底部进入和离开的动画效果(进入，离开)
        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
        dismissPd();
    }

    private void initView() {
        // Must run before the tabs are built, because it reads mFlag and each tab's Bundle copies
        // that value when it is built.
        initBackPart();
        ArrayList<Fragment> fragments = new ArrayList<>();
        ArrayList<String> strings = new ArrayList<>();
        mPbLoadingBar = (ProgressBar) findViewById(R.id.pb_loading_bar);

        // Arguments are attached before the fragment reaches the pager; the module type code
        // decides which list this tab shows.
        ISearchCommonShuJiaFragment mGuideListFragment = new ISearchCommonShuJiaFragment();
        Bundle bundle7 = new Bundle();
        bundle7.putString(ISearchUtil.REQUEST_MODULE_TYPE, "1");//指南
        bundle7.putString("flag", mFlag);
        mGuideListFragment.setArguments(bundle7);
        fragments.add(mGuideListFragment);
        strings.add("指南");

        ISearchCommonShuJiaFragment mWenxianListFragment = new ISearchCommonShuJiaFragment();
        Bundle bundle9 = new Bundle();
        bundle9.putString(ISearchUtil.REQUEST_MODULE_TYPE, "7");//文献
        bundle9.putString("flag", mFlag);
        mWenxianListFragment.setArguments(bundle9);
        fragments.add(mWenxianListFragment);
        strings.add("文献");

        ISearchTopTabPagerView pagerView = (ISearchTopTabPagerView)findViewById(R.id.itv_content_container);
        // Titles and fragments pair by index, so their add order sets both tab order and labels.
        pagerView.setData(getSupportFragmentManager(), fragments, strings);
    }

    private void initBackPart() {
        mIvFinish = (ImageView) findViewById(R.id.iv_finish);
        mIvFinish.setOnClickListener(this);
        mTvCancleText = (TextView) findViewById(R.id.tv_cancle_text);
        mTvCancleText.setOnClickListener(this);

        mFlag = getIntent().getStringExtra("flag");
        // Only the flag "IM" shows the cancel text in place of the icon; null or any other value
        // shows the icon, and TextUtils.equals accepts null.
        if(TextUtils.equals("IM", mFlag)){
            mIvFinish.setVisibility(View.GONE);
            mTvCancleText.setVisibility(View.VISIBLE);
        }else {
            mIvFinish.setVisibility(View.VISIBLE);
            mTvCancleText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_finish:
            // Both the icon and the cancel text close the screen, so either control works
            // whichever one is visible.
            case R.id.tv_cancle_text:
                finish();
                break;
        }
    }

    @Override
    public void finish() {
        // Enter animation 0 means the screen underneath appears without animation, while this one
        // slides out through the top instead of reversing the bottom slide used on entry.
        super.finish();
        //向上退出的动画效果
        overridePendingTransition(0, R.anim.push_top_out);
    }
}
