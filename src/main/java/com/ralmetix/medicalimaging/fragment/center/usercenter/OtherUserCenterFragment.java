/*
 * Shows another user's profile page. On activity creation it fetches the profile summary and the
 * contribution count in parallel. Once the profile loads, it fetches the user's post list to fill
 * the thumbnail slots. mUserInfoDetail and mUserInfoBean are set only by the profile callback, and
 * onClick ignores every tap until mUserInfoDetail is set, so navigation, chat and follow actions
 * wait for that response. Follow state arrives as a status string, and setAttentionStatus turns it
 * into the follow icon, the isAttention and isCanChat flags, and the dialog's follow label.
 * attention() toggles following through the add or remove endpoint, adjusts the fan count locally
 * and broadcasts "addfirend".
 */
package com.ralmetix.medicalimaging.fragment.center.usercenter;

import android.content.Intent;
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

import com.core.android.utils.CommonUtil;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.AttentionDetailListActivity;
import com.ralmetix.medicalimaging.activity.base.ActivityWithTitle;
import com.ralmetix.medicalimaging.activity.forum.ExpertPostActivity;
import com.ralmetix.medicalimaging.activity.isearch.ISearchSeePhotoActivity;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.bean.usercenter.UserInfoBean;
import com.ralmetix.medicalimaging.bean.usercenter.UserInfoDetail;
import com.ralmetix.medicalimaging.customerview.UserCenterMoreOperateDialogView;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.model.UserPostModel;
import com.ralmetix.medicalimaging.net.response.ConstributionCountResponseVo;
import com.ralmetix.medicalimaging.parse.ParseUserInfo;
import com.ralmetix.medicalimaging.parse.UserPostParser;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.Json_U;
import com.ralmetix.medicalimaging.utils.chat.RongYunUtil;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.utils.controller.UserBusinessUtils;
import com.ralmetix.medicalimaging.utils.share.Share;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.dialogsview.DialogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import mabeijianxi.camera.MediaRecorderActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 他人个人中心页
 */
public class OtherUserCenterFragment extends BaseFragment implements View.OnClickListener, UserCenterMoreOperateDialogView.moreOperateClickListener {


    private ImageView mUserHeader;
    private TextView mUserName;
    private TextView mUserHospital;
    private TextView mUserThread;
    private ImageView mVerifyView;
    private ImageView mIvAttention;
    private ImageView mIvChatIcon;
    private View rootView;
    /**
     * Uid of the profile being viewed, read from the "uid" argument. It keys the profile and
     * contribution requests and is sent as "followers" when following.
     */
    private String othersUid;
    /**
     * Assigned only when the profile response carries a non-null user id. While it is null,
     * onClick, loadHeaderUI and onShareFriendClick do nothing.
     */
    private UserInfoDetail mUserInfoDetail;
    /**
     * The whole profile response; it supplies the counts, the share url and description, and the
     * initial follow status.
     */
    private UserInfoBean mUserInfoBean;
    private TextView mAttentionCount;
    private TextView mFansCount;
    private TextView tv_verify;
    /**
     * Whether the viewer follows this user; attention() reads it to choose the add or remove
     * endpoint. It is written by setAttentionStatus and by the add-follow callback.
     */
    private boolean isAttention = false;
    /**
     * True only after follow status "3". When true, chat opens without checking the viewer's own
     * verification status.
     */
    private boolean isCanChat;
    private String mFromType;
    private boolean isExpert; //是不是专家
    private TextView mExpertPost; //专家帖子
    private SimpleRequest requestCount;

    private TextView mTvDynamic;
    private LinearLayout mLlContribution;
    private TextView mTvContribution;
    private LinearLayout mContent;
    private LinearLayout ll_phone;
    private ImageView mImageView1, mImageView2, mImageView3, mImageView4;
    private TextView mTvMessage, mTvVideo;
    private ImageView iv_renzheng;
    private ImageView ivLevel;
    /**
     * Created in initView so that setAttentionStatus can relabel its follow entry. It reports
     * share and unfollow taps back through the moreOperateClickListener methods at the end of this
     * class.
     */
    private UserCenterMoreOperateDialogView mUserCenterMoreOperateDialogView;

    @Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // The fragment must be created with an arguments Bundle; getArguments() returning null
        // would throw here.
        othersUid = getArguments().getString("uid");
        mFromType = getArguments().getString("fromType");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// attachToRoot is false because the returned view is attached by the fragment framework,
		// not by the inflater.
		rootView = inflater.inflate(R.layout.fragment_other_usercenter, container, false);
		return rootView;
	}

    @Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views are bound before any request is sent, so the callbacks find every field they write
		// to already assigned.
		initView();
        // This progress is dismissed by the post-list callback, which runs only after the
        // user info has loaded, or by the user info callback when the user info fails to load.
        showProgress();
		requestUserInfo();
        // Runs independently of the profile request. Its failure leaves the contribution text
        // unchanged and never touches the progress dialog.
        requestUserConstributionCount();
	}

    private void initView() {
        //标题栏右侧更多操作按钮
        ((ActivityWithTitle)getActivity()).setmRightViewDrawble(R.drawable.gengduo);
        ((ActivityWithTitle)getActivity()).getRightView().setOnClickListener(this);
        mUserHeader = (ImageView) rootView.findViewById(R.id.user_header);
        mUserHeader.setOnClickListener(this);
        mUserName = (TextView) rootView.findViewById(R.id.user_name);
        mUserHospital = (TextView) rootView.findViewById(R.id.user_hospital);
        mUserThread = (TextView) rootView.findViewById(R.id.user_thread);
        mVerifyView = (ImageView) rootView.findViewById(R.id.tv_is_verify);
        mIvAttention = (ImageView) rootView.findViewById(R.id.iv_attention);

        ivLevel = (ImageView) rootView.findViewById(R.id.iv_level);

        ll_phone = (LinearLayout) rootView.findViewById(R.id.ll_phone);

        mIvAttention.setOnClickListener(this);
        mIvChatIcon = (ImageView) rootView.findViewById(R.id.iv_chat_icon);
        mIvChatIcon.setOnClickListener(this);
        // Built here rather than on first tap, because setAttentionStatus calls setFollowStatus on
        // it as soon as the profile loads.
        mUserCenterMoreOperateDialogView = new UserCenterMoreOperateDialogView(getActivity());
        mUserCenterMoreOperateDialogView.setonMoreOperateClickListener(this);
        //贡献
        mLlContribution = (LinearLayout) rootView.findViewById(R.id.ll_contribution);
        mTvContribution = (TextView) rootView.findViewById(R.id.tv_contribution);
        mLlContribution.setOnClickListener(this);

        rootView.findViewById(R.id.user_info_lay).setOnClickListener(this);
        rootView.findViewById(R.id.ll_attention).setOnClickListener(this);
        rootView.findViewById(R.id.ll_dynamic).setOnClickListener(this);
        mTvDynamic = (TextView) rootView.findViewById(R.id.tv_dynamic);
        mAttentionCount = (TextView) rootView.findViewById(R.id.tv_attention);
        rootView.findViewById(R.id.ll_fans).setOnClickListener(this);
        mFansCount = (TextView) rootView.findViewById(R.id.tv_fans);
        tv_verify = (TextView) rootView.findViewById(R.id.tv_verify);
        iv_renzheng = (ImageView) rootView.findViewById(R.id.iv_renzheng);

        View mRelationshipView = rootView.findViewById(R.id.ll_relationship);
        mContent = (LinearLayout) rootView.findViewById(R.id.ll_content);/** 图片容器 */
        mContent.setOnClickListener(this);
        mImageView1 = (ImageView) rootView.findViewById(R.id.iv1);/** 内容一 */
        mImageView2 = (ImageView) rootView.findViewById(R.id.iv2);/** 内容二 */
        mImageView3 = (ImageView) rootView.findViewById(R.id.iv3);/** 内容三 */
        mImageView4 = (ImageView) rootView.findViewById(R.id.iv4);/** 内容四 */
        mTvMessage = (TextView) rootView.findViewById(R.id.tv_message);
        mTvVideo = (TextView) rootView.findViewById(R.id.tv_video);
        mExpertPost = (TextView) rootView.findViewById(R.id.tv_expert_post); //专家的帖子数据
        mTvVideo.setOnClickListener(this);
        mTvMessage.setOnClickListener(this);
        mExpertPost.setOnClickListener(this);
        //如果是自己就隐藏关注和聊天按钮
        if (TextUtils.equals(othersUid, UserData.getUid(App.getContext()))) {
            mIvAttention.setVisibility(View.GONE);
            mIvChatIcon.setVisibility(View.GONE);
        }
        // The relationship row is hidden only for this one hard-coded uid and shown for every
        // other uid.
        if (TextUtils.equals("31495",othersUid)) {
            mRelationshipView.setVisibility(View.GONE);
        }else {
            mRelationshipView.setVisibility(View.VISIBLE);
        }
    }

    public void onClick(View v) {
        //先判断用户数据是否为空
        if (mUserInfoDetail != null) {
            // All taps are dropped, not queued, until the profile response has set
            // mUserInfoDetail.
            switch (v.getId()) {
                //动态
                case R.id.ll_dynamic:
                    JumpUtil.intentOtherUserCenterContentTabFragment(getActivity(), mUserInfoDetail.getId());
                    break;
                // The thumbnail container opens the same content tab as the dynamic count row
                // above.
                case R.id.ll_content:
                    JumpUtil.intentOtherUserCenterContentTabFragment(getActivity(), mUserInfoDetail.getId());
                    break;
                //更多操作
                case R.id.iv_title_right://更多操作按钮
                    if (mUserCenterMoreOperateDialogView != null) {
                        mUserCenterMoreOperateDialogView.show();
                    }
                    break;
                case R.id.iv_attention:
                    attention();
                    break;
                case R.id.tv_message:
                case R.id.iv_chat_icon:
                    if (mUserInfoDetail != null) {
                        // 为管理员直接跳转到聊天界面
                        if (TextUtils.equals(UserData.getUserInfoDetail(App.getContext())
                                .getAdmin_level(), "4")) {
                            RongYunUtil.startChatActivity(getActivity(), mUserInfoDetail.getId(), mUserInfoDetail.getUsername());
                            return;
                        }
                        //判断能否聊天
                        if (!isCanChat) {
                            String verifyStatus = UserData.getVerifyStatus();
                            //是可疑用户不能聊天
                            if (TextUtils.equals(verifyStatus, "2")) {
                                new ToastView("请在认证通过后使用聊天功能").showCenter();
                            } else {
                                //未认证
                                if (!UserBusinessUtils
                                        .isVerifyed(verifyStatus)) {
                                    DialogUtil.showChatVerifyDialog(getActivity());
                                } else {//已认证
                                    RongYunUtil.startChatActivity(getActivity(), mUserInfoDetail.getId(), mUserInfoDetail.getUsername());
                                }
                            }
                        } else {
                            RongYunUtil.startChatActivity(getActivity(), mUserInfoDetail.getId(), mUserInfoDetail.getUsername());
                        }
                    }
                    break;
                case R.id.user_header:
                    // Opens the avatar full-screen using the head icon url from the loaded
                    // profile.
                    ISearchSeePhotoActivity.launch(getActivity(), mUserInfoDetail.getHead_ico());
                    break;
                case R.id.user_info_lay:
                    //判断专家是否有科室信息
                    if (mUserInfoDetail != null && mUserInfoDetail.getExpertInfoList() != null) {
                        JumpUtil.starExpertInfoFragment(getActivity(), mUserInfoDetail);
                    }

                    break;
                case R.id.ll_attention:
                    if (mUserInfoDetail != null) {
                        Intent attentionIntent = new Intent(getActivity(), AttentionDetailListActivity.class);
                        // The same list activity serves both rows: type 1 here and type 0 in the
                        // fans case below select which list it shows.
                        attentionIntent.putExtra("type", 1);
                        attentionIntent.putExtra("uid", mUserInfoDetail.getId());
                        startActivity(attentionIntent);
                    }
                    break;
                case R.id.ll_fans:
                    if (mUserInfoDetail != null) {
                        Intent fansIntent = new Intent(getActivity(), AttentionDetailListActivity.class);
                        fansIntent.putExtra("type", 0);
                        fansIntent.putExtra("uid", mUserInfoDetail.getId());
                        startActivity(fansIntent);
                    }
                    break;
                case R.id.ll_contribution:
                    // Uses othersUid from the arguments rather than the id in the loaded profile.
                    JumpUtil.jumpUserCenterContributeTabFragment(getActivity(), othersUid, "贡献榜");
                    break;
                case R.id.tv_video:
                    // Video recording passes the same verification gate as chat, but without the
                    // admin-level shortcut or the isCanChat bypass.
                    String verifyStatus = UserData.getVerifyStatus();
                    //是可疑用户不能聊天
                    if (TextUtils.equals(verifyStatus, "2")) {
                        new ToastView("请在认证通过后使用聊天功能").showCenter();
                    } else {
                        //未认证
                        if (!UserBusinessUtils
                                .isVerifyed(verifyStatus)) {
                            DialogUtil.showChatVerifyDialog(getActivity());
                        } else {//已认证
                            // Hands the whole loaded profile to the small video recorder along
                            // with the app's recorder configuration.
                            MediaRecorderActivity.goSmallVideoRecorder(getActivity(), App.getMediaRecorderConfig(), mUserInfoDetail);
                        }
                    }
                    break;
                case R.id.tv_expert_post://专家发帖
                    Intent intent = new Intent(getActivity(),ExpertPostActivity.class);
                    // The expert post screen receives the profile id and the true name, not the
                    // display username.
                    intent.putExtra("expert_id",mUserInfoDetail.getId());
                    intent.putExtra("expert_name",mUserInfoDetail.getTruename());
                    startActivity(intent);
                    break;
            }
        }
    }


    /**
     * 发送个人信息请求
     */
    private void requestUserInfo() {
        // Requests the short profile of othersUid. Every outcome dismisses the progress dialog
        // here or later in requestPostForum.
        MedicalRequest request = new MedicalRequest(ConstantsNew.BASE_URL + "user/short_userinfo",
                HttpParams.getUserInfo(othersUid),
                new BaseParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser data) {
                // Code "0" marks success; any other code dismisses the progress dialog and shows
                // the server's tips text.
                if (TextUtils.equals(data.getCode(), "0")) {
                    try {
                        mUserInfoBean = ParseUserInfo.parseUserInfo(data.getString());
                        // A user_info without an id is treated as no profile: the progress dialog
                        // is dismissed and the page stays empty. If getUser_info() returns null,
                        // the exception is caught below with the same result.
                        if (mUserInfoBean.getUser_info().getId() != null) {
                            mUserInfoDetail = mUserInfoBean.getUser_info();
                            // Counts are concatenated with "" so that numeric values become
                            // display text.
                            mAttentionCount.setText(mUserInfoBean.getFollowing_count() + "");
                            mTvDynamic.setText(mUserInfoBean.getDynamic_count() + "");
                            mFansCount.setText(mUserInfoBean.getFollower_count() + "");
                            // isExpert must be set before loadHeaderUI, which reads it to decide
                            // whether the expert-post button is shown.
                            isExpert = TextUtils.equals(mUserInfoDetail.getIs_expert(),
                                    "1");
                            loadHeaderUI();
                            // The post list is requested only after a successful profile load.
                            // That is why its callback, not this one, dismisses the progress
                            // dialog on the success path.
                            requestPostForum();
                        } else {
                            dismissPD();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        dismissPD();
                    }


                } else {
                    dismissPD();
                    new ToastView(data.getTips()).showCenter();
                }
            }
        });
        HttpUtil.addRequest(request);
    }

    /**
     * 发送贡献当前数
     */
    private void requestUserConstributionCount() {
        MedicalRequest request = new MedicalRequest(ConstantsNew.BASE_URL + "user/constribution_count",
                HttpParams.getUserInfo(othersUid),
                new BaseParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser data) {
                // A non-zero code is ignored silently, leaving the contribution text as laid out.
                if (TextUtils.equals(data.getCode(), "0")) {
                    try {
                        ConstributionCountResponseVo constributionCountResponseVo = Json_U.json2Obj(data.getString(), ConstributionCountResponseVo.class);
                        if (constributionCountResponseVo != null) {
                            ConstributionCountResponseVo.ResponseBean responseBean = constributionCountResponseVo.getResponse();
                            if (responseBean != null) {
                                // The count is shown only when both the parsed object and its
                                // response bean are non-null; parse errors are printed and
                                // otherwise ignored.
                                mTvContribution.setText(responseBean.getCb_count() + "");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });
        HttpUtil.addRequest(request);
    }

    /**
     * 加载头部UI
     */
    private void loadHeaderUI() {
        if (mUserInfoDetail != null) {
            // Loads the adorn badge url into the badge image before any other header fields are
            // set.
            ImageLoader.getInstance().displayImage(mUserInfoDetail.getAdorn_badge(), iv_renzheng);
            //隐藏发帖和约稿
            if (mUserInfoDetail.getIsinside() == 1) {
                mExpertPost.setVisibility(View.GONE);
                mTvVideo.setVisibility(View.GONE);
            } else {
                mTvVideo.setVisibility(View.VISIBLE);
                if (isExpert) {
                    mExpertPost.setVisibility(View.VISIBLE);
                }else {
                    mExpertPost.setVisibility(View.GONE);
                }
            }
            ((ActivityWithTitle)getActivity()).setTitleText(mUserInfoDetail.getUsername()); // 设置title名字

            // Loads the avatar with the circular display options.
            ImageLoader.getInstance().displayImage(mUserInfoDetail.getHead_ico(),
                    mUserHeader, AppUtils.avatorCircleOptions);

            if (TextUtils.isEmpty(mUserInfoDetail.getPractice_hospital())) {
                // 如果没有填写医院一栏,直接隐藏
                mUserHospital.setVisibility(View.GONE);
            } else {
                mUserHospital
                        .setText(mUserInfoDetail.getPractice_hospital());
                mUserHospital.setVisibility(View.VISIBLE);
            }

            // For isinside 0, the thread line is the thread name, a space, then the post title. An
            // expert ("1") gets the admin_new icon. A non-expert with verified_status "3" gets a
            // gender icon, male only for sex "1". Otherwise the icon is hidden. For example,
            // is_expert "0", verified "3" and sex "2" show the female icon.
            if (mUserInfoDetail.getIsinside() == 0) {
                mUserThread.setText(mUserInfoDetail.getThread_name()
                        + " " + mUserInfoDetail.getPost_title());
                String is_expert = mUserInfoDetail.getIs_expert();
                if (TextUtils.isEmpty(is_expert) || !TextUtils.equals(is_expert, "1")) {
                    if (TextUtils.equals(mUserInfoDetail.getVerified_status(), "3")) {
                        if(TextUtils.equals(mUserInfoDetail.getSex(),"1")){
                            mVerifyView.setImageResource(R.drawable.icon_male_sidling);
                        }else {
                            mVerifyView.setImageResource(R.drawable.icon_female);
                        }
                        mVerifyView.setVisibility(View.VISIBLE);
                    } else {
                        mVerifyView.setVisibility(View.GONE);
                    }
                } else {
                    mVerifyView.setVisibility(View.VISIBLE);
                    mVerifyView.setImageResource(R.drawable.admin_new);
                }
                //订阅号者
            } else if (mUserInfoDetail.getIsinside() == 1) {
                mUserThread.setText(mUserInfoDetail.getThread_name());
                mUserHospital.setVisibility(View.GONE);
                mVerifyView.setVisibility(View.VISIBLE);
                mVerifyView.setImageResource(R.drawable.icon_subscribe);
            }
            mUserName.setText(mUserInfoDetail.getUsername());
            // Username styling comes from the admin level, and the level icon from the expert flag
            // and level. The level icon is then hidden when the viewer and the user share an eid.
            UserBusinessUtils
                    .setMasterInfo(mUserName,
                            mUserInfoDetail.getAdmin_level());
            UserBusinessUtils.setUserLevel(mUserInfoDetail.getIs_expert(), ivLevel, mUserInfoDetail.getLevel());
            if (TextUtils.equals(UserData.getEid(), mUserInfoDetail.getEid())) {//同公司的不显示等级
                ivLevel.setVisibility(View.GONE);
            }
            // The phone row appears only for the same eid with show_phone 1, and tapping it dials
            // the profile's cellphone.
            if (TextUtils.equals(UserData.getEid(), mUserInfoDetail.getEid()) && (mUserInfoDetail.getShow_phone() == 1)) {
                ll_phone.setVisibility(View.VISIBLE);
                ll_phone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonUtil.dial(getActivity(), mUserInfoDetail.getCellphone());
                    }
                });
            }
            // Sets the initial follow icon, flags and dialog label from the status in the profile
            // response.
            setAttentionStatus(mUserInfoBean.getFollow_status());
        }
    }

    /**
     * 关注用户
     */
    public void attention() {
        // The body pairs "following" with the viewer's uid and "followers" with othersUid. A
        // JSONException is only printed, and the request is still sent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("following", UserData.getUid(App.getContext()));
            jsonObject.put("followers", othersUid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The progress dialog is shown before sending, and each callback dismisses it before
        // checking the code.
        showProgress(R.string.hold_on, true);
        MedicalRequest request;
        // The endpoint is chosen from isAttention at call time, so a tap while following sends
        // remove_follow.
        if (!isAttention) {
            request = new MedicalRequest(ConstantsNew.BASE_URL + "forum/follow/add_follow",
                    HttpParams.getRequestJsonString("forum/follow/add_follow", jsonObject),
                    new BaseParser(), new ICallBack() {
                @Override
                public void onRespose(BaseParser data) {
                    dismissPD();
                    if ("0".equals(data.getCode())) {
                        try {
                            JSONObject object = new JSONObject(data.getString());
                            // The "message" field of the add response becomes the new status.
                            // isAttention is forced true first, so an unrecognised message leaves
                            // the icon unchanged but still counts as followed.
                            String code = object.optString("message");
                            isAttention = true;
                            setAttentionStatus(code);
                            // Increments the fan text locally, so "12" becomes "13"; it is skipped
                            // when the text is blank.
                            if (!TextUtils.isEmpty(mFansCount.getText().toString().trim())) {
                                mFansCount.setText(Integer.valueOf(mFansCount.getText().toString()) + 1 + "");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Sent after any code-0 add response, even when parsing the body failed,
                        // because it sits outside the try block.
                        Intent intent = new Intent("addfirend");
                        LocalBroadcastManager.getInstance(App.getContext()).sendBroadcast(intent);
                    }
                }
            });
        } else {
            request = new MedicalRequest(ConstantsNew.BASE_URL + "forum/follow/remove_follow",
                    HttpParams.getRequestJsonString("forum/follow/remove_follow", jsonObject),
                    new BaseParser(), new ICallBack() {
                @Override
                public void onRespose(BaseParser data) {
                    dismissPD();
                    if ("0".equals(data.getCode())) {
                        // A successful removal resets the status to "0" and decrements the fan
                        // text, so "13" becomes "12", then sends the same broadcast.
                        setAttentionStatus("0");
                        if (!TextUtils.isEmpty(mFansCount.getText().toString().trim())) {
                            mFansCount.setText(Integer.valueOf(mFansCount.getText().toString()) - 1 + "");
                        }
                        Intent intent = new Intent("addfirend");
                        LocalBroadcastManager.getInstance(App.getContext()).sendBroadcast(intent);
                    }
                }
            });
        }
        HttpUtil.addRequest(request);
    }

    /**
     * "1" means followed, "0" means not followed, and "3" means followed with chat allowed; any
     * other value changes nothing. The icon set depends on isinside 1 (subscribe icons) versus
     * other values, so mUserInfoDetail must already be loaded.
     */
    private void setAttentionStatus(String status) {
        if ("1".equals(status)) {
            isAttention = true;
            mIvAttention.setImageResource(mUserInfoDetail.getIsinside() == 1 ? R.drawable.topic_recommend_subscribe : R.drawable.icon_attented_feed);
            isCanChat = false;
            mUserCenterMoreOperateDialogView.setFollowStatus("删除");
        } else if ("0".equals(status)) {
            isAttention = false;
            mIvAttention.setImageResource(mUserInfoDetail.getIsinside() == 1 ? R.drawable.topic_recommend_addsubscribe : R.drawable.icon_attention_feed);
            isCanChat = false;
            mUserCenterMoreOperateDialogView.setFollowStatus("");
        } else if ("3".equals(status)) {
            isAttention = true;
            mIvAttention.setImageResource(mUserInfoDetail.getIsinside() == 1 ? R.drawable.topic_recommend_subscribe : R.drawable.icon_friend_feed);
            isCanChat = true;
            mUserCenterMoreOperateDialogView.setFollowStatus("删除");
        }
    }

    //请求数据
    private void requestPostForum() {
        // Requests the post list of the loaded profile id, with a UserPostParser in POST mode to
        // parse the response.
        MedicalRequest medicalRequest = new MedicalRequest(ConstantsNew.BASE_URL + "forum/post/my_post_list",
                HttpParams.getUserPostForum(mUserInfoDetail.getId(),1,3), new UserPostParser(UserPostParser.POST_TYPE.POST),
                new ICallBack() {
                    @Override
                    public void onRespose(BaseParser data) {
                        // Dismisses the progress dialog shown in onActivityCreated on both success
                        // and error codes.
                        dismissPD();
                        if (TextUtils.equals(data.getCode(), "0")) {
                            // The callback receives the UserPostParser passed to this request, so
                            // the cast yields its parsed list.
                            ArrayList<UserPostModel> list = ((UserPostParser) data).getList();
                            loadImage(list);
                        } else {
                            new ToastView(data.getTips()).showCenter();
                        }
                    }
                });
        HttpUtil.addRequest(medicalRequest);
    }

    //加载图片
    private void loadImage(ArrayList<UserPostModel> list) {
        // A null or empty list leaves all four thumbnails in their layout state.
        if (list == null || list.size() == 0) {
            return;
        } else {
            // Slot i is shown only when the list has more than i entries and post i has at least
            // one image, and it displays that post's first image. For example, with two posts
            // where the second has no images, only the first slot appears. Slots are never hidden
            // here.
            if (list.size() > 0 && list.get(0).getPost_imgs().size() > 0) {
                mImageView1.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(list.get(0).getPost_imgs().get(0), mImageView1, AppUtils.optionsNoFade);
            }
            if (list.size() > 1 && list.get(1).getPost_imgs().size() > 0) {
                mImageView2.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(list.get(1).getPost_imgs().get(0), mImageView2, AppUtils.optionsNoFade);
            }
            if (list.size() > 2 && list.get(2).getPost_imgs().size() > 0) {
                mImageView3.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(list.get(2).getPost_imgs().get(0), mImageView3, AppUtils.optionsNoFade);
            }
            if (list.size() > 3 && list.get(3).getPost_imgs().size() > 0) {
                mImageView4.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(list.get(3).getPost_imgs().get(0), mImageView4, AppUtils.optionsNoFade);
            }
        }
    }

    @Override
    public void onShareFriendClick() {
        // Shares only after the profile has loaded, using the share url and description from the
        // profile response and the user's head icon.
        if (mUserInfoDetail != null) {
            Share share = new Share(getActivity());
            share.setIMMessageType("4");
            share.setIsExpertType(mUserInfoDetail.getIs_expert());
            share.setShareUrl(mUserInfoBean.getShare_url());
            share.showUserShare(mUserInfoBean.getShare_desc(), mUserInfoBean.getUser_info().getHead_ico(), othersUid);
        }
    }

    @Override
    public void onCancleFollowClick() {
        // The dialog's unfollow entry reuses attention(), which toggles based on isAttention. The
        // dialog is dismissed right after the request is queued, before the response arrives.
        attention();
        mUserCenterMoreOperateDialogView.dismiss();
    }

}
