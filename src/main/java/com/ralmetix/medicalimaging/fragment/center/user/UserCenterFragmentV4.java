/*
 * Renders the user's personal center screen and passes most taps to a presenter. onCreateView
 * inflates the layout, creates a UserCenterPresenter and binds widgets. The profile is then
 * requested when the activity is created, on every resume, after the edit-message result, and on
 * local login or balance-refresh broadcasts. A successful response is saved through UserData and
 * read back from there to fill the header, the verification badge and the real-name toggle.
 * mUserInfoDetail, set by that load, is the state shared with the click handlers. Until the first
 * successful load it is null, and the dynamic, verification and real-name handlers do nothing.
 */
package com.ralmetix.medicalimaging.fragment.center.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.QianDaoActivity;
import com.ralmetix.medicalimaging.activity.usercenter.ShouYiActivity;
import com.ralmetix.medicalimaging.activity.usercenter.YiLianTiActivity;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.bean.usercenter.UserInfoBean;
import com.ralmetix.medicalimaging.bean.usercenter.UserInfoDetail;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.parse.ParseUserInfo;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.ConfigUtil;
import com.ralmetix.medicalimaging.utils.Constants;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.utils.SpDefaultUtil;
import com.ralmetix.medicalimaging.utils.UMUtil;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.utils.controller.UserBusinessUtils;
import com.ralmetix.medicalimaging.widget.MyDialog;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件描述：基于mvp设计模式的个人中心
 */

public class UserCenterFragmentV4 extends BaseFragment implements UserCenterContractV4.View, View.OnClickListener {

    /**
     * Sent to the presenter in place of a view id when the profile info area or the header is
     * tapped, so both taps share one route.
     */
    public static final int MY_INFO_EDIT = 11;
    public static final String ACTION_REFRESH = "action_refresh";
    /**
     * Created in onCreateView; extraFresh creates it again if it is still null.
     */
    private UserCenterContractV4.Presenter mPresenter;
    private View mView;
    private ImageView mSettingView;
    private ImageView mShareView;

    private ImageView mIvRedPoint;
    private ImageView mUserHeader;
    private TextView mUserName;
    private TextView mTrueNameView;
    private ImageView mIVRenzheng;
    /**
     * Null until the first successful header load, then replaced on each load by the copy stored
     * in UserData. The real-name toggle changes its flag in place without reloading.
     */
    private UserInfoDetail mUserInfoDetail;
    private TextView mAuthenView;
    private TextView mTvToIdentify;

    private TextView mUserHospital;
    private TextView mUserThread;
    private View mAttentionLayout;
    private View mFansLayout;
    private TextView mAttentionCount;
    private TextView mFansCount;
    private LinearLayout mLlContribution;
    private TextView mTvContribution;
    private TextView mTvDynamic;
    private ImageView mPinpai;

    private LinearLayout ll_my_content;
    private LinearLayout ll_medicallight_consult;
    private LinearLayout ll_my_collect;
    private LinearLayout ll_medicallight_recruit;
    private LinearLayout ll_medicallight_illustration;
    private LinearLayout ll_invite_friend;
    private LinearLayout ll_feedback;

    private LinearLayout mLlYilianti;
    /**
     * Kept in a field so the dialog's own button listeners can dismiss it. Each real-name tap
     * builds a new one.
     */
    private MyDialog dialog;
    /**
     * Both registered actions cause the same silent reload (no progress dialog). Any other action
     * is ignored.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, Constants.LOGIN_SUCESS)) {
                mPresenter.requestUserInfo(false);
            } else if (TextUtils.equals(action, "com.medicallighter.withdraw_balance_refresh")) {
                mPresenter.requestUserInfo(false);
            }
        }
    };

    /**
     * Only the edit-message request code reloads, with progress shown. resultCode is not checked,
     * so returning from the edit screen without saving also reloads.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == ConfigUtil.REQUEST_CODE_EDITMESSAGE) {
            mPresenter.requestUserInfo(true);
        }
    }


    @Nullable
    @Override
    public android.view.View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.d0_usercenter_fragment, container, false);
        // The presenter and all widget lookups need mView, so this order must follow the inflate.
        // Moving the binding earlier would dereference a null view.
        mPresenter = new UserCenterPresenter(this);
        initTitleView();
        initUi();
        // Sizes the spacer view to the status bar height so the title is not drawn beneath it.
        AppUtils.configureStatusBarHeight(getActivity(), mView.findViewById(R.id.view_space));
        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // First load shows progress. onResume runs right after and also requests the profile
        // silently, so the first display can issue two requests.
        mPresenter.requestUserInfo(true);
        // 注册广播接收器
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constants.LOGIN_SUCESS);
        intentFilter.addAction("com.medicallighter.withdraw_balance_refresh");
        // Registered here and unregistered in onDestroyView, so reload broadcasts are handled only
        // while the view and its widgets exist. A recreated view registers again.
        LocalBroadcastManager.getInstance(App.getContext()).registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(App.getContext()).unregisterReceiver(receiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads silently on every resume, so changes made on other screens appear when the user
        // comes back.
        mPresenter.requestUserInfo(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Page tracking follows only show and hide of this fragment. Resume and pause do not
        // report it.
        if (hidden) {
            UMUtil.onPageEnd("mine_view");
        } else {
            UMUtil.onPageStart("mine_view");
        }
    }

    @Override
    public void dismissProgress() {
        dismissPD();
    }

    @Override
    public void extraFresh() {
        // Closes any open progress dialog first, then guards against mPresenter not having been
        // created yet before reloading silently.
        dismissPD();
        if (mPresenter == null) {
            mPresenter = new UserCenterPresenter(this);
        }
        mPresenter.requestUserInfo(false);
    }

    /**
     * 标题栏布局的初始化
     */
    @Override
    public void initTitleView() {
        ((TextView) mView.findViewById(R.id.tv_title)).setText(R.string.title_user);
        // The expert-apply and settings entries in the title area go through onClick like the
        // other rows.
        mView.findViewById(R.id.ll_expert_apply).setOnClickListener(this);
        mView.findViewById(R.id.ll_medicallight_setting).setOnClickListener(this);

        // Only looked up here. Its visibility and click handler are set in showHeaderData once the
        // profile says whether the module applies.
        mLlYilianti = (LinearLayout) mView.findViewById(R.id.ll_yilianti);
    }

    @Override
    public void initUi() {
        //红点
        mIvRedPoint = (ImageView) mView.findViewById(R.id.iv_red_point);
        // 初始化头像的布局显示
        mUserHeader = (ImageView) mView.findViewById(R.id.user_header);
        mUserName = (TextView) mView.findViewById(R.id.user_name);
        mUserHospital = (TextView) mView.findViewById(R.id.user_hospital);
        mUserThread = (TextView) mView.findViewById(R.id.user_thread);
        mAuthenView = (TextView) mView.findViewById(R.id.tv_authenticate);
        mView.findViewById(R.id.tv_shenhe).setOnClickListener(this);
        mIVRenzheng = (ImageView) mView.findViewById(R.id.iv_renzheng);
        mTrueNameView = (TextView) mView.findViewById(R.id.tv_open_truename);
        mAuthenView.setOnClickListener(this);
        mTrueNameView.setOnClickListener(this);
        mTvToIdentify = (TextView) mView.findViewById(R.id.tv_to_identify);
        mTvToIdentify.setOnClickListener(this);
        mLlContribution = (LinearLayout) mView.findViewById(R.id.ll_contribution);
        mTvContribution = (TextView) mView.findViewById(R.id.tv_contribution);
        mLlContribution.setOnClickListener(this);
        mView.findViewById(R.id.user_info_lay).setOnClickListener(this);
        // 关注，粉丝，动态布局
        mAttentionLayout = mView.findViewById(R.id.ll_attention);
        mView.findViewById(R.id.ll_dynamic).setOnClickListener(this);
        mAttentionLayout.setOnClickListener(this);
        mAttentionCount = (TextView) mView.findViewById(R.id.tv_attention);
        mTvDynamic = (TextView) mView.findViewById(R.id.tv_dynamic);
        mPinpai = (ImageView) mView.findViewById(R.id.pinpai);
        mFansLayout = mView.findViewById(R.id.ll_fans);
        mFansLayout.setOnClickListener(this);
        mFansCount = (TextView) mView.findViewById(R.id.tv_fans);

        // 我的内容 布局
        ll_my_content = (LinearLayout) mView.findViewById(R.id.ll_my_content);
        ll_my_collect = (LinearLayout) mView.findViewById(R.id.ll_my_collect);
        ll_medicallight_consult = (LinearLayout) mView.findViewById(R.id.ll_medicallight_consult);
        ll_medicallight_recruit = (LinearLayout) mView.findViewById(R.id.ll_medicallight_recruit);
        ll_medicallight_illustration = (LinearLayout) mView.findViewById(R.id.ll_medicallight_illustration);
        ll_invite_friend = (LinearLayout) mView.findViewById(R.id.ll_invite_friend);
        ll_feedback = (LinearLayout) mView.findViewById(R.id.ll_feedback);
        ll_my_content.setOnClickListener(this);
        ll_my_collect.setOnClickListener(this);
        ll_medicallight_consult.setOnClickListener(this);
        ll_medicallight_recruit.setOnClickListener(this);
        ll_medicallight_illustration.setOnClickListener(this);
        ll_invite_friend.setOnClickListener(this);
        ll_feedback.setOnClickListener(this);

        // Earnings, forum and sign-in entries start their screens directly instead of going
        // through the presenter.
        mView.findViewById(R.id.ll_my_shouyi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ShouYiActivity.class);
                getActivity().startActivity(intent);
            }
        });

        mView.findViewById(R.id.ll_my_luntan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpUtil.intentOtherUserCenteDynamicFragment(getActivity());
            }
        });

        mView.findViewById(R.id.iv_qiandao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), QianDaoActivity.class));
            }
        });

    }

    /**
     * A code of "0" means success. The body is parsed, saved, and the counters, the module row,
     * the header and the field check are updated in that order. Any exception in parsing or
     * rendering is only printed, so widgets updated before the failure keep their new values.
     */
    @Override
    public void showHeaderData(BaseParser parser) {
        if (TextUtils.equals(parser.getCode(), "0")) {
            L.json(parser.getString());
            try {
                UserInfoBean userInfoBean = ParseUserInfo.parseUserInfo(parser.getString());
                // Must run before loadHeaderUI, which reads the profile back from UserData rather
                // than from userInfoBean.
                UserData.saveUserDetailInfo(getActivity(), userInfoBean);
                // Concatenating with "" turns the numeric counts into text. Passing an int
                // straight to setText would be read as a string resource id.
                mFansCount.setText("" + userInfoBean.getFollower_count());
                mAttentionCount.setText("" + userInfoBean.getFollowing_count());
                mTvDynamic.setText("" + userInfoBean.getDynamic_count());
                //是否显示易联体模块
                if (UserData.isE()) {
                    mLlYilianti.setVisibility(View.VISIBLE);
                    mLlYilianti.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(getActivity(), YiLianTiActivity.class));
                        }
                    });
                } else {
                    mLlYilianti.setVisibility(View.GONE);
                }

                loadHeaderUI();

                // Runs last because it may open another screen on top of this one.
                checkFieldStatus(userInfoBean);

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // On failure, progress is closed and the server's tip text is shown. No widgets
            // change.
            dismissProgress();
            ToastView v = new ToastView(parser.getTips());
            v.showCenter();
        }
    }

    /**
     * 检查用户是否设置过相关专业，如果未设置过，跳转到所属科室选择页
     */
    private void checkFieldStatus(UserInfoBean userInfoBean) {
        // Prompts the user to pick subscribed fields when none are set. Threads in
        // FILTER_THREAD_LIST are never prompted. A stored time of 0 means no earlier prompt.
        // Otherwise the prompt repeats only after 86,400,000 ms (24 h). Example: prompted at
        // 10:00; a load at 09:00 the next day returns early, and a load at 10:01 prompts again and
        // stores the new time.
        String threadId = userInfoBean.getUser_info().getThread();
        if (Constants.FILTER_THREAD_LIST.contains(threadId)) return;
        List<String> rssFiledsList = userInfoBean.getRss_sub_field();
        if (rssFiledsList == null || rssFiledsList.size() == 0) {
            long time = (long) SpDefaultUtil.get("key_rss_field_time", 0l);
            if (time != 0) {
                long nowTime = System.currentTimeMillis();
                if (nowTime - time < 24 * 60 * 60 * 1000L) {
                    return;
                }
            }
            // The time is stored before jumping, so leaving the picker without choosing still
            // limits the prompt to once per 24 hours.
            SpDefaultUtil.put("key_rss_field_time", System.currentTimeMillis());
            JumpUtil.intentSpeciatyDomainFragment(getActivity(), threadId, "UserCenterFragmentV4");
        }
    }

    /**
     * 设置头像信息的加载数据界面
     */
    private void loadHeaderUI() {
        mUserInfoDetail = UserData.getUserInfoDetail(getActivity());
        // The avatar uses the circular display options from AppUtils.
        ImageLoader.getInstance().displayImage(mUserInfoDetail.getHead_ico(), mUserHeader, AppUtils.avatorCircleOptions);
        // An empty practice hospital hides the line rather than leaving a blank row.
        if (TextUtils.isEmpty(mUserInfoDetail.getPractice_hospital())) {
            mUserHospital.setVisibility(View.GONE);
        } else {
            mUserHospital.setText(mUserInfoDetail.getPractice_hospital());
            mUserHospital.setVisibility(View.VISIBLE);
        }
        // Thread name and post title are joined by one space. A null part would show as the text
        // "null".
        mUserThread.setText(mUserInfoDetail.getThread_name() + " " + mUserInfoDetail.getPost_title());
        setAuthenStatus(mUserInfoDetail.getVerified_status(), mUserInfoDetail.getThread(), mUserInfoDetail.getSex(), mUserInfoDetail.getIs_expert());
        UserData.huizhang(mIVRenzheng);
        mTvContribution.setText("" + mUserInfoDetail.getLevel());
        isShowTrueName();
        // The fans entry is hidden only for this one uid and shown for every other.
        if (TextUtils.equals("31495", UserData.getUid(getActivity()))) {
            mFansLayout.setVisibility(View.GONE);
        } else {
            mFansLayout.setVisibility(View.VISIBLE);
        }
    }

    private void isShowTrueName() {
        // Master info is applied to the name view first. The name text is then set from
        // is_show_truename: "1" shows the real name, any other value shows the username. The
        // toggle label names the opposite action.
        String master = UserData.getUserInfoDetail(getActivity()).getAdmin_level();
        UserBusinessUtils.setMasterInfo(mUserName, master);

        if (TextUtils.equals(mUserInfoDetail.getIs_show_truename(), "1")) {
            mTrueNameView.setText(getResources().getString(R.string.str_close_truename));
            mUserName.setText(mUserInfoDetail.getTruename());
        } else {
            mTrueNameView.setText(getResources().getString(R.string.str_open_truename));
            mUserName.setText(mUserInfoDetail.getUsername());
        }
    }

    /**
     * @param status 获取认证状态
     */
    private void setAuthenStatus(String status, String threadId, String sex, String is_expert) {
        // Sets the badge text and left icon. An expert always gets the bigv icon and "专家".
        // Otherwise thread "-1" recognises status "5" as a student and other threads recognise "3"
        // as verified. Example: thread "12", status "3", sex "2" gives "已认证" with the female icon.
        // Thread "-1" with status "3" falls to the last branch and shows the unverified button.
        Drawable drawable = null;
        if (TextUtils.equals("1", is_expert)) {
            drawable = getResources().getDrawable(R.drawable.bigv);
            mAuthenView.setText("专家");
            mTvToIdentify.setVisibility(View.GONE);
            mView.findViewById(R.id.tv_shenhe).setVisibility(View.GONE);
        } else {
            // An empty status returns before the drawable line, so the badge keeps whatever the
            // previous load set.
            if (TextUtils.isEmpty(status)) return;
            // Both action views are hidden first. Only the branches that need them ("1", "2" or an
            // unknown status) show one again.
            mTvToIdentify.setVisibility(View.GONE);
            mView.findViewById(R.id.tv_shenhe).setVisibility(View.GONE);
            if (TextUtils.equals(threadId, "-1")) {

                if (TextUtils.equals(status, "1")) {
                    showToIdentifyButton();
                } else if (TextUtils.equals(status, "2")) {
                    // Under review, the badge text is cleared and the tv_shenhe view is shown
                    // instead.
                    mAuthenView.setText("");
                    mView.findViewById(R.id.tv_shenhe).setVisibility(View.VISIBLE);
                } else if (TextUtils.equals(status, "5")) {
                    mAuthenView.setText("学生认证");
                    if (TextUtils.equals("2", sex)) {
                        drawable = getResources().getDrawable(R.drawable.icon_female);
                    } else {
                        drawable = getResources().getDrawable(R.drawable.icon_male_sidling);
                    }
                } else if (TextUtils.equals(status, "4")) {
                    drawable = getResources().getDrawable(R.drawable.vertify_user_no);
                    mAuthenView.setText("审核失败");
                } else {
                    showToIdentifyButton();
                }
            } else {
                if (TextUtils.equals(status, "1")) {
                    showToIdentifyButton();
                } else if (TextUtils.equals(status, "2")) {
                    mAuthenView.setText("");
                    mView.findViewById(R.id.tv_shenhe).setVisibility(View.VISIBLE);
                } else if (TextUtils.equals(status, "3")) {
                    mAuthenView.setText("已认证");
                    if (TextUtils.equals("2", sex)) {
                        drawable = getResources().getDrawable(R.drawable.icon_female);
                    } else {
                        drawable = getResources().getDrawable(R.drawable.icon_male_sidling);
                    }
                } else if (TextUtils.equals(status, "4")) {
                    drawable = getResources().getDrawable(R.drawable.vertify_user_no);
                    mAuthenView.setText("审核失败");
                } else {
                    showToIdentifyButton();
                }
            }
        }


        // A null drawable removes any icon left from an earlier status.
        mAuthenView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    private void showToIdentifyButton() {
        // Makes the badge visible again and pairs the "未认证" text with the identify button.
        mAuthenView.setVisibility(View.VISIBLE);
        mAuthenView.setText("未认证");
        mTvToIdentify.setVisibility(View.VISIBLE);
    }

    @Override
    public void showOpenTrueName(BaseParser parser, boolean isOpenTrueName) {
        // On success, only the local flag is changed and the name view is redrawn. No reload is
        // made. Example: isOpenTrueName true sets "1", so the real name is shown.
        if (TextUtils.equals(parser.getCode(), "0")) {
            LogUtils.e("开启实名：" + parser.getString());
            if (isOpenTrueName) {
                mUserInfoDetail.setIs_show_truename("1");
            } else {
                mUserInfoDetail.setIs_show_truename("0");
            }
            isShowTrueName();
        } else {
            ToastView v = new ToastView(parser.getTips());
            v.showCenter();
        }
    }

    @Override
    public Context getContext() {
        // Returns the hosting activity, which is null while the fragment is detached.
        return super.getActivity();
    }

    @Override
    public void onClick(View v) {
        // Most row ids go straight to switch2Others. Settings sends iv_title_right instead of its
        // own id. Dynamic and level open their screens directly, and several taps also log an
        // analytics event.
        switch (v.getId()) {

            case R.id.ll_dynamic://我的动态
                if (mUserInfoDetail != null) {
                    JumpUtil.intentOtherUserCenterContentTabFragment(getActivity(), mUserInfoDetail.getId());
                }
                break;
            case R.id.ll_my_content:
                mPresenter.switch2Others(v.getId());
                UMUtil.onEvent("MyCont");
                break;
            // The info area and the header share the MY_INFO_EDIT route.
            case R.id.user_info_lay://个人信息编辑
            case R.id.user_header:
                mPresenter.switch2Others(MY_INFO_EDIT);
                break;
            case R.id.tv_open_truename://开启个人实名
                isOpenPersonalTrueName();
                UMUtil.onEvent("MyBran");
                break;
            // The badge, the identify button and the review label all lead to the same
            // status-based handler.
            case R.id.tv_authenticate://个人认证
            case R.id.tv_to_identify:
            case R.id.tv_shenhe:
                onIdentifiClick();
                break;
            case R.id.ll_attention://我的关注
                mPresenter.switch2Others(v.getId());
                break;
            case R.id.ll_fans://我的粉丝
                mPresenter.switch2Others(v.getId());
                break;
            case R.id.ll_contribution://我的等级
                JumpUtil.jumpToUserLevelFragment(getActivity(), "我的等级");
                break;
            case R.id.ll_expert_apply://专家申请
                mPresenter.switch2Others(v.getId());
                break;
            case R.id.ll_medicallight_consult://医维谘询
                mPresenter.switch2Others(v.getId());
                break;
            case R.id.ll_medicallight_recruit://医维招聘
                mPresenter.switch2Others(v.getId());
                break;
            case R.id.ll_medicallight_illustration://医维插画
                mPresenter.switch2Others(v.getId());
                break;
            case R.id.ll_my_collect://我的收藏
                mPresenter.switch2Others(v.getId());
                UMUtil.onEvent("MyColl");

                break;
            case R.id.ll_medicallight_setting://设置
                mPresenter.switch2Others(R.id.iv_title_right);
                break;
            case R.id.ll_invite_friend://邀请好友
                mPresenter.switch2Others(v.getId());
                UMUtil.onEvent("MyInvi");
                break;
            case R.id.ll_feedback://用户反馈
                mPresenter.switch2Others(v.getId());

                break;
            default:

                break;
        }


    }

    private void onIdentifiClick() {
        // Forwards the current verification status only when a profile is loaded and the status is
        // non-empty. Otherwise the tap does nothing.
        if (mUserInfoDetail != null) {
            String status = mUserInfoDetail.getVerified_status();
            if(!TextUtils.isEmpty(status)){
                mPresenter.setVerfyStatus(status);
            }
        }
    }

    /**
     * The dialog text follows the current flag, and confirming requests the opposite state.
     * Example: flag "1" shows the cancel wording, and the positive button calls
     * setOpenTrueName(false). Cancel only closes the dialog.
     */
    private void isOpenPersonalTrueName() {
        if (mUserInfoDetail != null) {
            String title;
            String message;
            if (TextUtils.equals(mUserInfoDetail.getIs_show_truename(), "1")) {
                title = "取消实名？";
                message = "您是否需要取消实名，取消实名后，在发帖、评论时将不显示您的真实姓名";
            } else {
                title = "确认开启实名？";
                message = "您已成为实名达人，在发帖、评论时显示您的姓名，彰显您的个人魅力！";
            }
            dialog = new MyDialog(getActivity(), title, message);
            dialog.setNoTitle();
            dialog.negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // The flag is read at click time, not when the dialog was built.
                    mPresenter.setOpenTrueName(!TextUtils.equals(mUserInfoDetail.getIs_show_truename(), "1"));
                }
            });
            dialog.show();
        }
    }

    /**
     * 获取我的收益是否有新的 积分 或 钱包 余额
     */
    public void getShouYiRedPoint() {
        // Posts the user id to the unread endpoint. The red dot shows when either the points count
        // or the wallet count in "response" is above zero. Example: "0" and "3" make it visible. A
        // non-"0" code leaves the dot as it was.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("user_id", UserData.getUid(App.getContext()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SimpleRequest request = new SimpleRequest<BaseParser>("forum/unread/get_max_unread", jsonObj, new BaseParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                if (TextUtils.equals(parser.getCode(), "0")) {
                    JSONObject resObj = parser.getJsonObject().optJSONObject("response");
                    int max_show_jfpoint = Integer.parseInt(resObj.optString("max_show_jfpoint"));
                    int max_show_wallet = Integer.parseInt(resObj.optString("max_show_wallet"));
                    if (max_show_jfpoint > 0 || max_show_wallet > 0) {
                        mIvRedPoint.setVisibility(View.VISIBLE);
                    } else {
                        mIvRedPoint.setVisibility(View.GONE);
                    }
                }
            }
        });
        // The request is only queued here. The dot changes later, inside the callback.
        HttpUtil.addRequest(request);
    }
}
