/*
 * Builds a reward screen for the target described by the IntentReward in mCommonExtraData. It
 * shows a header with the author's avatar, verification badge, name and hospital, above a two-page
 * ViewPager holding a cash-reward fragment and a copper-coin reward fragment. A RadioGroup and the
 * pager are kept in step: checking a radio button moves the pager, and selecting a page checks the
 * matching button. Both paths also rewrite mTvYue from mBalanceBean, which
 * user/get_jfpoints_balance fills asynchronously. A returning activity result can tell the cash
 * fragment to refresh its pay-type UI.
 */
package com.ralmetix.medicalimaging.newversion.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.UserPointAndBalanceBean;
import com.ralmetix.medicalimaging.bean.forum.IntentReward;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.fragment.isearch.jibing.JiBingDetailPagerAdapter;
import com.ralmetix.medicalimaging.fragment.payment.ForumDetailsRewardFragment;
import com.ralmetix.medicalimaging.fragment.payment.ForumIntegralRewardFragment;
import com.ralmetix.medicalimaging.newversion.base.BaseActivityNew;
import com.ralmetix.medicalimaging.parse.ParseUserPointsAndBalance;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.ISearchUtil;
import com.ralmetix.medicalimaging.utils.controller.UserBusinessUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ForumRewardActivity extends BaseActivityNew {
    private ForumDetailsRewardFragment mForumDetailsRewardFragment;
    private ForumIntegralRewardFragment mForumIntegralRewardFragment;
    private ImageView iv_authen;
    private ImageView user_icon;
    private TextView user_name;
    private TextView user_thread;
    private RadioButton mRbRmb;
    private RadioButton mRbTongbi;
    private TextView mTvYue;
    private ViewPager mVpFragmentContainer;
    /**
     * Null until the balance response succeeds. Every reader checks it for null, except the
     * response handler that assigns it.
     */
    private UserPointAndBalanceBean mBalanceBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forum_reward);
        initView();
    }

    private void initView() {
        // Pages are built before the header and tabs, so mVpFragmentContainer is set by the time
        // the radio listener can fire.
        initFragmentList();
        //设置标题
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(mCommonExtraData.getTitle());

        //标题数据显示
        IntentReward intentReward = mCommonExtraData.getIntentReward();
        // Header views are filled only when an IntentReward is present; otherwise they keep their
        // layout defaults.
        if (checkObject(intentReward)) {
            ImageView user_icon = (ImageView) findViewById(R.id.user_icon);
            ImageLoader.getInstance().displayImage(intentReward.getHead_icon(), user_icon, AppUtils.avatorCircleOptions);
            ImageView iv_authen = (ImageView) findViewById(R.id.iv_authen);
            //设置认证信息
            UserBusinessUtils.setVerifyAdminLevel(intentReward.getIs_expert(), null, intentReward.getVerified_status(), iv_authen);
            TextView user_name = (TextView) findViewById(R.id.user_name);
            TextView user_thread = (TextView) findViewById(R.id.user_thread);
            UserBusinessUtils.setMasterInfo(user_name, intentReward.getAdmin_level());
            user_name.setText(intentReward.getAuthor_name());
            // The hospital and thread name are joined with a space when the thread name is
            // non-empty, so "A" and "B" give "A B". Otherwise only the hospital is shown.
            String practiceHospital = intentReward.getPractice_hospital();
            if (!TextUtils.isEmpty(intentReward.getThread_name())) {
                practiceHospital = intentReward.getPractice_hospital() + " " + intentReward.getThread_name();
            }
            user_thread.setText(practiceHospital);
        }

        findViewById(R.id.ll_tab).setVisibility(View.VISIBLE);
        RadioGroup rgTab = (RadioGroup) findViewById(R.id.rg_tab);
        mRbRmb = (RadioButton) findViewById(R.id.rb_rmb);
        // This is checked before the change listener is attached, so the initial check neither
        // moves the pager nor writes the balance.
        mRbRmb.setChecked(true);
        mRbTongbi = (RadioButton) findViewById(R.id.rb_tongbi);
        mTvYue = (TextView) findViewById(R.id.tv_yue);
        // Radio changes drive the pager: rb_rmb selects page 0 and rb_tongbi page 1. The balance
        // text switches to yuan or coin count once mBalanceBean is known.
        rgTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.rb_rmb:
                        if (mBalanceBean != null) {
                            mTvYue.setText("人民币剩余" + mBalanceBean.getBalance() + "元");
                        }
                        if (mVpFragmentContainer != null) {
                            mVpFragmentContainer.setCurrentItem(0);
                        }
                        break;
                    case R.id.rb_tongbi:
                        if (mBalanceBean != null) {
                            mTvYue.setText("铜币剩余" + mBalanceBean.getJfpoints() + "个");
                        }
                        if (mVpFragmentContainer != null) {
                            mVpFragmentContainer.setCurrentItem(1);
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        // Requested last, after both listeners exist. Until it answers, tab switches change pages
        // but leave mTvYue untouched.
        requestyue();
    }

    private void requestyue() {
        JSONObject param = new JSONObject();
        try {
            // The uid comes from UserData's no-argument getter. A JSONException is only logged,
            // and the request is still sent.
            param.put("uid", UserData.getUid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SimpleRequest mRequest = new SimpleRequest<>("user/get_jfpoints_balance", param, new ParseUserPointsAndBalance(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                // A non-"0" code leaves mBalanceBean null and the text unchanged, with no message
                // shown.
                if (TextUtils.equals(parser.getCode(), "0")) {
                    mBalanceBean = ((ParseUserPointsAndBalance) parser).getUserPointAndBalanceBean();
                    // On first arrival, the line for the currently checked tab is what gets shown.
                    if (mRbTongbi.isChecked()) {
                        mTvYue.setText("铜币剩余" + mBalanceBean.getJfpoints() + "个");
                    } else {
                        mTvYue.setText("人民币剩余" + mBalanceBean.getBalance() + "元");
                    }
                }
            }
        });
        HttpUtil.addRequest(mRequest);
    }

    private void initFragmentList() {
        ArrayList<Fragment> fragmentList = new ArrayList<>();
        ArrayList<String> titleList = new ArrayList<>();

        Bundle bundle = new Bundle();
        bundle.putSerializable("content", mCommonExtraData.getIntentReward());
        //人民币打赏
        bundle.putInt("rewardtype", mCommonExtraData.getIntentReward().getReceipt_type());//1帖子 2评论 3回复
        mForumDetailsRewardFragment = new ForumDetailsRewardFragment();
        mForumDetailsRewardFragment.setArguments(bundle);
        fragmentList.add(mForumDetailsRewardFragment);
        titleList.add("人民币打赏");

        mForumIntegralRewardFragment = new ForumIntegralRewardFragment();
        // Both fragments receive the same Bundle, so both get the same "content" and the receipt's
        // own type as rewardtype.
        mForumIntegralRewardFragment.setArguments(bundle);
        fragmentList.add(mForumIntegralRewardFragment);
        titleList.add("铜币打赏");

        //滑动显示初始化
        TabLayout tlIndicator = (TabLayout) findViewById(R.id.tl_indicator);
        mVpFragmentContainer = (ViewPager) findViewById(R.id.vp_fragment_container);
        JiBingDetailPagerAdapter jiBingDetailPagerAdapter = new JiBingDetailPagerAdapter(getSupportFragmentManager(), fragmentList, titleList);
        mVpFragmentContainer.setAdapter(jiBingDetailPagerAdapter);
        // An offscreen limit equal to the page count, 2 here, keeps both fragments alive while
        // swiping between them.
        mVpFragmentContainer.setOffscreenPageLimit(fragmentList.size());//设置预加载页数
        tlIndicator.setupWithViewPager(mVpFragmentContainer);//viewpager 联动
        tlIndicator.setTabMode(TabLayout.MODE_SCROLLABLE);
        ISearchUtil.setTablayout(tlIndicator, 45);

        // Page selection mirrors back into the RadioGroup. The setChecked call fires the radio
        // listener, which asks for the page that is already selected and writes the same balance
        // text again.
        mVpFragmentContainer.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Any position other than 0 is treated as the coin page, which covers the only
                // other page, 1.
                if (position == 0) {
                    mRbRmb.setChecked(true);
                    if (mBalanceBean != null) {
                        mTvYue.setText("人民币剩余" + mBalanceBean.getBalance() + "元");
                    }
                } else {
                    mRbTongbi.setChecked(true);
                    if (mBalanceBean != null) {
                        mTvYue.setText("铜币剩余" + mBalanceBean.getJfpoints() + "个");
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK under request code 8 reaches the cash fragment, and only once
        // initFragmentList has created it.
        if (requestCode == 8 && resultCode == Activity.RESULT_OK) {
            if (mForumDetailsRewardFragment != null) {
                mForumDetailsRewardFragment.updatePayTypeUi();
            }
        }
    }
}
