package com.ralmetix.medicalimaging.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.fragment.center.SystemMessageFragment;
import com.ralmetix.medicalimaging.utils.SpDefaultUtil;
import com.ralmetix.medicalimaging.utils.UMUtil;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.widget.RadioGroupWithRedDot;

public class WorkNoticeCenterActivity extends BaseActivity {
    /**
     * Holds the selected tab as a TAB_TYPE_* value; 0, 1 and 2 name tabs, while 4, 5 and 6 are the
     * separate list types passed to SystemMessageFragment.
     */
    private int mTabType = TAB_TYPE_PERSON;
    public final static int TAB_TYPE_PERSON = 0;
    public final static int TAB_TYPE_CHAT = 1;
    public final static int TAB_TYPE_INVITE = 2;//转诊&&MDT消息
    public final static int TAB_TYPE_NORMAL = 4;
    public final static int TAB_TYPE_JIHUIZHEN = 5;//急会诊消息
    public final static int TAB_TYPE_MDT = 6;//mdt消息
    private String mFromPage;
    private ViewPager mViewPager;
    private RadioGroupWithRedDot mTabGroup;
    private RadioButton  mRbInvite;
    private RadioButton  mYaoQing;
    private RadioButton  mRbPersonal;
    private RadioButton  mRbChat;
    private ImageView mDotInvite;
    private ImageView mDotYaoQing;
    private ImageView mDotPersonal;
    private ImageView mDotChat;
    private TextView mTitle;
    private View mViewback;
    private SystemMessageFragment mInviteFragment;
    private SystemMessageFragment mPersonFragment;
    private SystemMessageFragment mChatFragment;
    private boolean mIsE = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_notice);
        initViews();
        dismissPd();
    }

    @Override
    protected void onResume() {
        // The page name must match the one passed to onPageEnd in onPause so the start and end
        // pair up.
        UMUtil.onPageStart("chat_inform_view");
        super.onResume();
    }

    @Override
    protected void onPause() {
        UMUtil.onPageEnd("chat_inform_view");
        super.onPause();
    }

    private void initViews() {
        mViewback = findViewById(R.id.tv_back);
        mTabGroup = (RadioGroupWithRedDot) findViewById(R.id.tab_change_message);
        mRbInvite = (RadioButton) findViewById(R.id.rb_message_invite);
        mYaoQing = (RadioButton)findViewById(R.id.rb_message_yaoqing);
        // When mIsE is set, the invite button is restyled as a middle segment and the yaoqing row
        // is shown, making yaoqing the right-hand segment.
        if(mIsE)
        {
            mRbInvite.setBackgroundResource(R.drawable.toolbar_radio_background_middle_gray);
            mYaoQing.setBackgroundResource(R.drawable.toolbar_radio_background_right_gray);
            findViewById(R.id.rl_yaoqing).setVisibility(View.VISIBLE);
        }
        mRbPersonal = (RadioButton) findViewById(R.id.rb_message_personal);
        mRbChat = (RadioButton) findViewById(R.id.rb_message_chat);
        mDotInvite = (ImageView) findViewById(R.id.invite_new_message_dot);
        mDotYaoQing = (ImageView) findViewById(R.id.invite_yaoqing);
        mDotPersonal = (ImageView) findViewById(R.id.person_new_message_dot);
        mDotChat = (ImageView) findViewById(R.id.chat_new_message_dot);
        mTitle = (TextView) findViewById(R.id.tv_title);
        mTitle.setText("消息提醒");
        mViewPager = (ViewPager) findViewById(R.id.system_message_page_viewpager);
        // With three pages, a limit of 3 keeps every page alive, so switching tabs does not
        // rebuild the lists.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(new SystemMessagePagerAdapter(getSupportFragmentManager()));
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Page indices must match getItem and OnTabSelected: 0 is personal, 1 is chat, 2
                // is invite.
                switch (i){
                    case 0:
                        mTabGroup.check(R.id.rb_message_personal);
                        break;
                    case 1:
                        mTabGroup.check(R.id.rb_message_chat);
                        break;
                    case 2:
                        mTabGroup.check(R.id.rb_message_invite);

                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        mViewback.setOnClickListener(this);

        mTabGroup.setOnCheckedChangeListener(new RadioGroupWithRedDot.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(int checkedId) {
                OnTabSelected(checkedId);
            }
        });
        // Counts come from stored preferences; the personal dot shows when either the personal or
        // the invite count is non-zero.
        int personalCount = (int) SpDefaultUtil.get("personalCount",0);
        int  inviteCount = (int) SpDefaultUtil.get("inviteCount",0);
        if(personalCount+inviteCount!=0) {
            mRbPersonal.setText("普通会诊");
            mDotPersonal.setVisibility(View.VISIBLE);
        }
        int sayHelloCount = (int) SpDefaultUtil.get("sayHelloCount",0);
        // Only the label is set for this tab; no dot is shown here.
        if(sayHelloCount!=0){
            mRbInvite.setText("转诊&MDT");
        }
        int chatCount = (int) SpDefaultUtil.get("chatCount",0);
        if(chatCount!=0) {
            mRbChat.setText("急会诊");
            mDotChat.setVisibility(View.VISIBLE);
        }

        int yaoqing = (int) SpDefaultUtil.get("yaoqing",0);
        if(yaoqing!=0) {
            mYaoQing.setText("邀请");
            mDotYaoQing.setVisibility(View.VISIBLE);
        }


        //外部启动该类，要处理的
        Intent intent = getIntent();
        if(intent != null){
            String checked = intent.getStringExtra("checked");
            mFromPage = intent.getStringExtra("mFromType");
            // An extra "checked" of "1" preselects the personal tab; any other value keeps the
            // checked button from the layout.
            if(TextUtils.equals(checked,"1")){
                mRbPersonal.setChecked(true);
            }
        }
        // Syncs the pager, stored counts and dots with whichever button is checked at start.
        OnTabSelected(mTabGroup.getCheckedRadioButtonId());

        // The per-button listeners are attached only after the initial selection, so the
        // setChecked above does not reach them.
        initRadioButtonGroup();
    }

    /**
     * When any of these buttons is checked, it unchecks the other three so only one stays
     * selected, then opens its page.
     */
    private void initRadioButtonGroup() {
        mRbPersonal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    mRbInvite.setChecked(false);
                    mYaoQing.setChecked(false);
                    mRbChat.setChecked(false);

                    OnTabSelected(compoundButton.getId());
                }
            }
        });
        mRbInvite.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    mYaoQing.setChecked(false);
                    mRbPersonal.setChecked(false);
                    mRbChat.setChecked(false);

                    OnTabSelected(compoundButton.getId());
                }
            }
        });
        mRbChat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    mRbPersonal.setChecked(false);
                    mRbInvite.setChecked(false);
                    mYaoQing.setChecked(false);

                    OnTabSelected(compoundButton.getId());
                }
            }
        });
    }

    /**
     * Opening a tab zeroes its stored count, so its dot does not come back on the next launch. Ids
     * other than these three buttons change nothing.
     */
    private void OnTabSelected(int labId) {

        switch (labId) {
            case R.id.rb_message_personal:
                mTabType = TAB_TYPE_PERSON;
                SpDefaultUtil.put("personalCount",0);
                mRbPersonal.setText(Html.fromHtml("普通会诊"));
                mViewPager.setCurrentItem(0);
                mDotPersonal.setVisibility(View.GONE);
                break;
            case R.id.rb_message_chat:
                mTabType = TAB_TYPE_CHAT;
                SpDefaultUtil.put("chatCount",0);
                mRbChat.setText(Html.fromHtml("急会诊"));
                mViewPager.setCurrentItem(1);
                mDotChat.setVisibility(View.GONE);
                break;
            case R.id.rb_message_invite:
                mTabType = TAB_TYPE_INVITE;
                SpDefaultUtil.put("sayHelloCount",0);
                mRbInvite.setText(Html.fromHtml("转诊&MDT"));
                mViewPager.setCurrentItem(2);
                mDotInvite.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }
    }

    /**
     * This runs for the back button and every other finish call.
     */
    @Override
    public void finish() {
        super.finish();
        if(TextUtils.equals(mFromPage,"push")){//之前的界面是推送，关闭之前，需要跳转到主页面
            startActivity(JumpUtil.getIntentMain(this, 3));
        }
    }

    /**
     * A stateful adapter may destroy pages and call getItem again, so the fragment fields hold the
     * most recently created instance.
     */
    private class SystemMessagePagerAdapter extends FragmentStatePagerAdapter {
        public SystemMessagePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            // Indices outside 0..2 return null; getCount keeps the pager within that range.
            SystemMessageFragment systemMessageFragment=null;
            switch (i){
                case 0:
                    mPersonFragment =SystemMessageFragment.newInstance(TAB_TYPE_NORMAL);
                    systemMessageFragment = mPersonFragment;
                    break;
                case 1:
                    mChatFragment = SystemMessageFragment.newInstance(TAB_TYPE_JIHUIZHEN);
                    systemMessageFragment = mChatFragment;
                    break;
                case 2:
                    mInviteFragment = SystemMessageFragment.newInstance(TAB_TYPE_MDT);
                    systemMessageFragment = mInviteFragment;
                    break;
            }
            return systemMessageFragment;
        }

        @Override
        public int getCount() {
            // This must equal the number of cases in getItem and onPageSelected.
            return 3;
        }
    }

}
