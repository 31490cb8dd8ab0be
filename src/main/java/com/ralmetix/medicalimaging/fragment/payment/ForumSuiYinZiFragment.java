/*
 * Runs the same flow as the credit reward screen, but for silver: six fixed amounts, a target read
 * from the "content" argument, and a message box. onActivityCreated runs initView, initData,
 * initGridViewData and then requestData, which fetches the user's silver balance into both the
 * header text and mSilverBalance. The button handler checks the selection against the grid amounts
 * and mSilverBalance, then sends PayRequestParams.rewardSuiYinZi with the type from the arguments.
 * A "0" code returns RESULT_OK with a rebuilt IntentReward carrying the amount and finishes the
 * activity. onStop cancels the last reward request.
 */
package com.ralmetix.medicalimaging.fragment.payment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.adapter.forum.ForumRewardGVAdapter;
import com.ralmetix.medicalimaging.bean.UserPointAndBalanceBean;
import com.ralmetix.medicalimaging.bean.forum.IntentReward;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.parse.ParseUserPointsAndBalance;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.PayRequestParams;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.utils.controller.UserBusinessUtils;
import com.ralmetix.medicalimaging.widget.GridViewInScrollView;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @描述: 打赏碎银子
 */

public class ForumSuiYinZiFragment extends BaseFragment implements View.OnClickListener{
    private View mView;
    private GridViewInScrollView mGridViewInScrollView;
    private EditText et_message;
    private Button btn_reward;
    private TextView mTvSuiyinzi;
    private IntentReward intentReward;
    /**
     * Grid amounts, index-aligned with the drawables in mIDs. Only these values pass
     * rewardIsLeagl.
     */
    private List<Float> mIntegralLists;
    private List<Integer> mIDs;
    /**
     * This is 0 before any tap and -1 after the selected cell is tapped again; both fail
     * rewardIsLeagl.
     */
    private float mRewardIntegral = 0;//点击的打赏的碎银子数
    /**
     * Silver balance from the last successful requestData reply. Until a reply arrives it stays 0,
     * so every amount fails the balance check in onRewardIntegral.
     */
    private float mSilverBalance = 0;
    private ForumRewardGVAdapter mAdapter;
    /**
     * Defaults to 1 and is replaced from "rewardtype" only when a "content" reward is present.
     * Here it changes no layout and is only sent with the reward request.
     */
    private int mRewardType = 1;//打赏的类型

    private TextView tv_reward_type;
    private TextView tv_user_name;
    private TextView tv_user_thread;
    private ImageView iv_user_icon;
    private ImageView iv_authen;
    String icon;
    String is_expert;
    String verified_status;
    String admin_level;
    String author_name;
    String threadName;
    String hospitalName;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuses the credit reward layout; initView retitles it and shows the balance line.
        mView = inflater.inflate(R.layout.fragment_forum_reward_integral,container,false);
        // The hidden state keeps the keyboard closed on entry. Adjust-resize shrinks the window
        // when it opens, so the message box and button stay visible.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return mView;
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initData();
        initGridViewData();
        // Runs last because its callback writes to mTvSuiyinzi, which initView looks up.
        requestData();
    }
    /**
     * Both lists are cleared and refilled, so a repeated call still leaves six entries. The
     * adapter is built once over the same list objects.
     */
    private void initGridViewData(){
        if (mIDs == null){
            mIDs = new ArrayList<>();
        }
        mIDs.clear();
        mIDs.add(0,R.drawable.suiyinzi_10);
        mIDs.add(1,R.drawable.suiyinzi_20);
        mIDs.add(2,R.drawable.suiyinzi_30);
        mIDs.add(3,R.drawable.suiyinzi_40);
        mIDs.add(4,R.drawable.suiyinzi_50);
        mIDs.add(5,R.drawable.suiyinzi_60);
        if (mIntegralLists == null){
            mIntegralLists = new ArrayList<>();
        }
        mIntegralLists.clear();
        mIntegralLists.add(0,(float)10);
        mIntegralLists.add(1,(float)20);
        mIntegralLists.add(2,(float)30);
        mIntegralLists.add(3,(float)40);
        mIntegralLists.add(4,(float)50);
        mIntegralLists.add(5,(float)60);
        if (mAdapter == null){
            mAdapter = new ForumRewardGVAdapter(getActivity(),mIDs,mIntegralLists);
        }
        mGridViewInScrollView.setAdapter(mAdapter);
        mGridViewInScrollView.setOnItemClickListener(itemClickListener);
    }
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (mAdapter != null) {
                // Tapping the selected cell again clears the choice. With 20 selected, tapping 20
                // gives -1 and tapping 40 gives 40.
                if (mRewardIntegral == mIntegralLists.get(position)){
                    mRewardIntegral = -1;
                }else {
                    mRewardIntegral = mIntegralLists.get(position);
                }
                updateAdapter();
            }
        }
    };
    /**
     * Hands the current amount to the adapter so the checked cell follows the selection.
     */
    private void updateAdapter(){
        if (mAdapter != null) {
            mAdapter.setCheckedItem(mRewardIntegral);
        }
    }
    /**
     * 初始化用户信息
     */
    private void initData(){
        // Without a "content" reward the header stays empty and the type stays 1, yet the grid and
        // balance still load.
        intentReward = ((IntentReward) (getArguments().getSerializable("content")));
        if (intentReward != null) {
            mRewardType = getArguments().getInt("rewardtype");
            icon = intentReward.getHead_icon();
            is_expert = intentReward.getIs_expert();
            verified_status = intentReward.getVerified_status();
            admin_level = intentReward.getAdmin_level();
            author_name = intentReward.getAuthor_name();
            threadName = intentReward.getThread_name();
            hospitalName = intentReward.getPractice_hospital();
            ImageLoader.getInstance().displayImage(icon, iv_user_icon, AppUtils.avatorCircleOptions);
            UserBusinessUtils.setVerifyAdminLevel(intentReward.getIs_expert(), null,
                    intentReward.getVerified_status(), iv_authen);
            UserBusinessUtils.setMasterInfo(tv_user_name, intentReward.getAdmin_level());
            tv_user_name.setText(author_name);
            if(!TextUtils.isEmpty(threadName)){
                // A non-empty thread name is joined after the hospital with a space, so "X" and
                // "Y" show as "X Y".
                hospitalName +=" "+threadName ;
            }
            tv_user_thread.setText(hospitalName);
        }
    }
    /**
     * Must run before initData, initGridViewData and requestData, which all use these views.
     */
    private void initView(){
        iv_user_icon = ((ImageView) mView.findViewById(R.id.user_icon));
        iv_authen = ((ImageView) mView.findViewById(R.id.iv_authen));
        tv_reward_type = ((TextView) mView.findViewById(R.id.tv_reward_type));
        tv_reward_type.setText("打赏碎银子");
        tv_user_name = ((TextView) mView.findViewById(R.id.user_name));
        tv_user_thread = ((TextView) mView.findViewById(R.id.user_thread));
        et_message = ((EditText) mView.findViewById(R.id.et_message));
        btn_reward = ((Button) mView.findViewById(R.id.btn_reward));
        btn_reward.setOnClickListener(this);
        mGridViewInScrollView = ((GridViewInScrollView) mView.findViewById(R.id.gridView));
        mTvSuiyinzi = (TextView) mView.findViewById(R.id.tv_suiyinzi);
        // The balance line is shown at once, before its text exists; requestData fills it in.
        mTvSuiyinzi.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the keyboard opened from the message field when the fragment leaves the
        // foreground.
        AppUtils.hideKeyboard(getActivity(),et_message);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_reward://打赏
                // The type is not passed here; onRewardIntegral reads mRewardType directly.
                onRewardIntegral(mRewardIntegral, getMsg());
                break;
        }
    }

    /**
     * Uses the same endpoint as the credit screen but reads the silver count. A non-"0" code or a
     * missing bean leaves both the text and mSilverBalance unchanged.
     */
    private void requestData() {
        JSONObject param = new JSONObject();
        try {
            param.put("uid", UserData.getUid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SimpleRequest mRequest = new SimpleRequest<>("user/get_jfpoints_balance", param,
                new ParseUserPointsAndBalance(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                if (TextUtils.equals(parser.getCode(), "0")) {
                    UserPointAndBalanceBean mBalanceBean = ((ParseUserPointsAndBalance) parser).getUserPointAndBalanceBean();
                    if (mBalanceBean != null) {
                        mTvSuiyinzi.setText("碎银子剩余" + mBalanceBean.getPieces_of_silver() + "个");
                        // Going through a string turns whatever numeric type the bean returns into
                        // a float, for example 35 becomes "35" and then 35.0.
                        mSilverBalance = Float.valueOf(String.valueOf(mBalanceBean.getPieces_of_silver()));
                    }
                }
            }
        });
        // The request is queued but not kept, so onStop does not cancel it.
        HttpUtil.addRequest(mRequest);
    }
    /**
     * Returns the message text as typed. It may be empty and is sent unchanged.
     */
    public String getMsg(){
        return et_message.getText().toString();
    }
    /**
     * 对打赏碎银子的一些判断.
     * @param mIntegral
     */
    SimpleRequest request = null;
    /**
     * The checks run in order: the amount must be one of the grid amounts, then it must not exceed
     * the silver balance loaded by requestData. Only then is the request sent behind a
     * progress dialog.
     */
    private void onRewardIntegral(float mIntegral, String msg) {
       // A membership test on the grid list, so 0, -1 or any amount the grid does not offer stops
       // here.
       if (!rewardIsLeagl(mIntegral)){//首先要选择不可以
            new ToastView("请选择打赏碎银子").showCenter();
        }else{//碎银子合理
            // The silver balance is the one loaded by requestData; it is 0 until that arrives.
            float userJf = mSilverBalance;
            // For example, a balance of 25 with 30 selected shows the not-enough toast, while 20
            // passes.
            if (userJf < mIntegral){// 用户碎银子不足。
                new ToastView("碎银子不足").showCenter();
            } else {//碎银子足够
               // The dialog is closed only in the callback below, for both success and error
               // codes.
               showProgress();
               // The request is stored in the field so onStop can cancel it.
               request = PayRequestParams.rewardSuiYinZi(mRewardType,intentReward, mIntegral, msg, new ICallBack() {
                    @Override
                    public void onRespose(BaseParser parser) {
                        dismissPD();
                        if (TextUtils.equals(parser.getCode(), "0")) {
                            L.e("rewardJF", parser.getString());
                            new ToastView(parser.getTips()).showCenter();
                            //到这里打赏成功了，更新UI
                            if (TextUtils.equals("0",parser.getCode()) && getActivity() != null){
                                getActivity().setResult(getActivity().RESULT_OK,new Intent().putExtra("content",setResultData(mIntegral)));
                                getActivity().finish();
                            }
                        }else{
                            new ToastView(parser.getTips()).showCenter();
                        }
                    }
                });
            }
        }
    }
    /**
     * Copies every field of the incoming IntentReward into a new one and sets pointCount to the
     * silver amount just sent.
     */
    private IntentReward setResultData(float mIntegral){
        IntentReward.Builder builder = new IntentReward.Builder ();
        builder.authorId(intentReward.getAuthor_id())
                .subPositon(intentReward.getSubPositon())
                .pointCount(mIntegral)
                .adminLevel(intentReward.getAdmin_level())
                .authorName(intentReward.getAuthor_name())
                .headIcon(intentReward.getHead_icon())
                .isExpert(intentReward.getIs_expert())
                .postion(intentReward.getPostion())
                .practiceHospital(intentReward.getPractice_hospital())
                .receipt(intentReward.getReceipt())
                .receiptType(intentReward.getReceipt_type())
                .threadName(intentReward.getThread_name())
                .verifiedStatus(intentReward.getVerified_status());
        return builder.build();
    }
    /**
     * 判断打赏的分数是否合法
     * @param points 碎银子
     * @return
     */
    private boolean rewardIsLeagl(float points){
        // Exact float equality works because mRewardIntegral is always taken from this same list,
        // or is 0 or -1.
        boolean isLegal = false;
        for (float f:mIntegralLists){
            if (points == f){
                isLegal = true;
                break;
            }
        }
        return isLegal;
    }
    @Override
    public void onStop() {
        // Only the reward request is cancelled; the field can still point at one that has already
        // completed.
        if (request != null) {
            request.cancel();
        }
        super.onStop();
    }
}
