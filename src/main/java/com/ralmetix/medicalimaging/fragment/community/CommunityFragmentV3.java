package com.ralmetix.medicalimaging.fragment.community;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.inter.ComunityMainInterface;
import com.ralmetix.medicalimaging.inter.impl.ComunityMainInterfaceImpl;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.CommunityRequestParams;
import com.ralmetix.medicalimaging.shareperf.RecordTipsShow;
import com.ralmetix.medicalimaging.utils.BroadCastManagerUtil;
import com.ralmetix.medicalimaging.utils.CommonUtil;
import com.ralmetix.medicalimaging.utils.Constants;
import com.ralmetix.medicalimaging.utils.UMUtil;
import com.ralmetix.medicalimaging.utils.UserUtil;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.utils.posting.PostsUtils;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.dialogsview.PickImagePopupWindow;

import org.json.JSONObject;

public class CommunityFragmentV3 extends BaseFragment implements View.OnClickListener, PickImagePopupWindow.TypeSelectedListener {

    private ComunityMainInterface comunityMainInterface;
    private View mView;


    private ViewPager mViewPager;
    private CaseDiscussionFragment caseDiscussionFragment;  //案例讨论主界面
    private QAVoteFragment momentFragment;  //圈子主界面


    private RadioButton mRbTextVote, mRbCaseReview;
    private ImageView mTextVoteTips, mCaseReviceTips;

    private ImageView iv_photo_post, iv_text_post;
    private RelativeLayout rl_titlebar;

    private ImageView mTips;
    private RecordTipsShow tipRecoder;

    private RelativeLayout mMedicalCooperate;   //医联

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.communityfragment_v3,container,false);
        initView();
        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mViewPager.setOnPageChangeListener(onPageChangeListener);

        mRbCaseReview.setOnCheckedChangeListener(onCheckedChangeListener);
        mRbTextVote.setOnCheckedChangeListener(onCheckedChangeListener);

        comunityMainInterface = new ComunityMainInterfaceImpl();

        authorityTextVote();

        HttpParams.getUnreadNotice(mCaseReviceTips, mTextVoteTips);
        CommunityRequestParams.getMaxFeedsId();
        initFilter();

    }

    private void initFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("post_forum_refresh");
        filter.addAction(Constants.COMMUNITY_CLICK_REFRESH);
        filter.addAction(Constants.LOGOUT);
        filter.addAction(Constants.COMMUNITY_NEW_UNREAD);
        BroadCastManagerUtil.registerBroadCast(receiver, filter);
    }

    private void authorityTextVote() {
        PostsUtils.authorityTextVote(new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                if (TextUtils.equals(parser.getCode(), "0")) {
                    JSONObject jsonObject = parser.getJsonObject();
                    if (jsonObject != null) {
                        JSONObject resObj = jsonObject.optJSONObject("response");
                        if (resObj != null) {
                            mStudentFlag = resObj.optInt("code");
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            UMUtil.onPageEnd("community_view");
        } else {
            UMUtil.onPageStart("community_view");
        }
    }

    @Override
    public void onDestroy() {

        BroadCastManagerUtil.unRegisterBroadCast(receiver);

        super.onDestroy();
    }

    private void initView() {
        mViewPager = (ViewPager) mView.findViewById(R.id.vp_community);
        mViewPager.setAdapter(new CommunityAdapter(getChildFragmentManager()));

        iv_photo_post = (ImageView) mView.findViewById(R.id.iv_photo_post);
        iv_text_post = (ImageView) mView.findViewById(R.id.iv_text_post);
        rl_titlebar = (RelativeLayout) mView.findViewById(R.id.rl_titlebar);

        iv_photo_post.setOnClickListener(this);
        iv_text_post.setOnClickListener(this);

        tipRecoder = new RecordTipsShow(getActivity());

        mTips = (ImageView) mView.findViewById(R.id.iv_post_tip);

        mMedicalCooperate = (RelativeLayout) mView.findViewById(R.id.rl_medical_cooperate);
        mMedicalCooperate.setOnClickListener(this);


        mCaseReviceTips = (ImageView) mView.findViewById(R.id.iv_unReadTips_case);
        mTextVoteTips = (ImageView) mView.findViewById(R.id.iv_unReadTips_vote);

        mRbCaseReview = (RadioButton) mView.findViewById(R.id.rb_casereview);
        mRbTextVote = (RadioButton) mView.findViewById(R.id.rb_textvote);

        mRbTextVote.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (!UserUtil.checkLogin(getActivity())) {
                            if (mRbTextVote.isChecked()) {
                                switchCaseReviewTab();
                            }
                            return true;
                        }
                    case MotionEvent.ACTION_UP:
                        break;
                }
                return false;
            }
        });
    }

    private void switchTextVoteTab() {
        mRbTextVote.setChecked(true);
        mRbCaseReview.setChecked(false);
        mViewPager.setCurrentItem(1, true);
    }

    private void switchCaseReviewTab() {
        mRbCaseReview.setChecked(true);
        mRbTextVote.setChecked(false);
        mViewPager.setCurrentItem(0, true);
    }


    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (TextUtils.equals(action, "post_forum_refresh")) {
                int postType = intent.getIntExtra("posttype", 0);
                changeTabByPostType(postType);
            } else if (TextUtils.equals(action, Constants.COMMUNITY_CLICK_REFRESH)) {
                HttpParams.getUnreadNotice(mCaseReviceTips, mTextVoteTips);
            } else if (TextUtils.equals(action, Constants.LOGOUT)) {
                switchCaseReviewTab();
            } else if (TextUtils.equals(action, Constants.COMMUNITY_NEW_UNREAD)) {
                HttpParams.getUnreadNotice(mCaseReviceTips, mTextVoteTips);
                CommunityRequestParams.getMaxFeedsId();
            }
        }
    };

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            switch (position) {
                case 0:  //案例讨论
                    mRbCaseReview.setChecked(true);
                    mRbTextVote.setChecked(false);
                    iv_text_post.setVisibility(View.GONE);
                    iv_photo_post.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    mRbCaseReview.setChecked(false);
                    mRbTextVote.setChecked(true);
                    iv_text_post.setVisibility(View.VISIBLE);
                    iv_photo_post.setVisibility(View.GONE);
                    UserUtil.checkLogin(getActivity());
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
    private int mStudentFlag = 1;

    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                switch (buttonView.getId()) {
                    case R.id.rb_casereview:
                        switchCaseReviewTab();
                        break;
                    case R.id.rb_textvote:
                        switchTextVoteTab();
                        break;
                }
            }
        }
    };

    private void authenPostVerify(int id, String yesOrNo) {
        if (TextUtils.equals(yesOrNo, "3")) {    //已经通过，开始跳转到新建“帖子详情”
            popupPost(id);
        } else if (watingAutenticate(yesOrNo)) {
            new ToastView("您的认证信息已经提交，审核通过之后方能发帖。").showCenter();
        } else {
            new ToastView("请先认证，认证之后方能发帖。").showCenter();
            JumpUtil.intentVerifyInfoFragment(getActivity());
        }
    }

    private void authenTextVoteVerify(int id, String yesOrNo) {
        if (authenticateSuccess(yesOrNo)) { //已经通过，开始跳转到新建“帖子详情”
            if (forbidStudentPost(yesOrNo)) {
                new ToastView("只有认证医师才可以发帖!").showCenter();
            } else {
                popupPost(id);
            }
        } else if (watingAutenticate(yesOrNo)) {
            new ToastView("您的认证信息已经提交，审核通过之后方能发帖。").showCenter();
        } else {
            new ToastView("请先认证，认证之后方能发帖。").showCenter();
            JumpUtil.intentVerifyInfoFragment(getActivity());
        }
    }

    private boolean watingAutenticate(String yesOrNo) {
        return TextUtils.equals(yesOrNo, "2");
    }

    private boolean forbidStudentPost(String yesOrNo) {
        return (TextUtils.equals(yesOrNo, "5") && mStudentFlag!=1);
    }

    private boolean authenticateSuccess(String yesOrNo) {
        return TextUtils.equals(yesOrNo, "3") || TextUtils.equals(yesOrNo, "5");
    }

    private void canSendLogic(int id) {
        switch (id) {
            case R.id.iv_photo_post:  //案例讨论
                if (TextUtils.equals(UserData.getThreadId(), "-1")) {
                    new ToastView("只有认证医师才可以发帖!").showCenter();
                } else {
                    authenPostVerify(id, UserData.getVerifyStatus());
                }
                break;
            case R.id.iv_text_post:  //圈子
                authenTextVoteVerify(id, UserData.getVerifyStatus());
                break;
        }
    }

    private void popupPost(int id) {
        if(getActivity() != null ){
            switch (id) {
                case R.id.iv_photo_post:  //案例讨论
                    comunityMainInterface.createDiscussWindow(getActivity(), rl_titlebar);
                    break;
                case R.id.iv_text_post:  //圈子
                    comunityMainInterface.createAnswersVote(getActivity(), rl_titlebar);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        switch (id) {
            case R.id.rl_medical_cooperate:
               
                if(getActivity() != null){
                     
                    if (UserUtil.checkLogin(getActivity())) {
                        JumpUtil.gotoSearch(getActivity());
                    }
                }
               
                break;
            case R.id.iv_photo_post: //案例发布
                mTips.setVisibility(View.GONE);
                tipRecoder.save(tipRecoder.read().get("first"), "hide", tipRecoder.read().get("third"));
                if (UserUtil.checkLogin(getActivity())) {  //检测为非游客之后，开始判断详细的信息
                    canSendLogic(R.id.iv_photo_post);
                }
                break;
            case R.id.iv_text_post:  //圈子发布

                boolean isLogin = UserUtil.checkLogin(getActivity());
                if(isLogin){
                	canSendLogic(R.id.iv_text_post);
                }
                break;
        }
    }

    @Override
    public void typeSelected(PickImagePopupWindow.SelectType type) {
        switch (type) {
            case TAKE_PHOTO:
                CommonUtil.takePhoto(getActivity());
                break;
            case SELECT_FROM_ALBUM:
                CommonUtil.doSelectPhoto(getActivity());
                break;
        }
    }


    /**
     * 发布成功刷新界面
     *
     * @param postType
     */
    private void changeTabByPostType(int postType) {
        switch (postType) {
            case 1:
            case 2:
            case 3:    //案例讨论
                switchCaseReviewTab();
                break;
            case 4:
            case 5:
                switchTextVoteTab();  //圈子
                break;
            default:
                switchCaseReviewTab();
                break;
        }
    }


    public void setTextVoteHide() {
        mTextVoteTips.setVisibility(View.GONE);
    }

    public void setCaseReviewHide() {
        mCaseReviceTips.setVisibility(View.GONE);
    }


    private class CommunityAdapter extends FragmentStatePagerAdapter {

        public CommunityAdapter(FragmentManager fm) {
            super(fm);
        }


        @Override
        public Fragment getItem(int pos) {
            Fragment frag = null;
            switch (pos) {
                case 0:  //案例讨论
                    if (caseDiscussionFragment == null) {
                        caseDiscussionFragment = CaseDiscussionFragment.newInstance();
                    }
                    frag = caseDiscussionFragment;
                    break;
                case 1:   //圈子
                    if (momentFragment == null) {
                        momentFragment = QAVoteFragment.newInstance();
                    }
                    frag = momentFragment;
                    break;
                default:
                    break;
            }
            return frag;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }


}
