/*
 * Runs the daily check-in screen. initView binds the views, shows a progress indicator and asks
 * the server for check-in info. The response is handed to applyData, which fills in the streak
 * text, the gift list, the feed views, the check-in button state and the seven day icons with the
 * progress bar. Tapping the check-in button calls requestSignUp; on success it fetches the info
 * again and shows the day's gift. Tapping one of the seven day icons shows the gift at the
 * matching index, but only once exactly seven gifts have been loaded.
 */
package com.ralmetix.medicalimaging.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.activity.usercenter.HuiZhangActivity;
import com.ralmetix.medicalimaging.bean.forum.RecommendFeeds;
import com.ralmetix.medicalimaging.fragment.community.FragmentRecommendTopView;
import com.ralmetix.medicalimaging.net.response.GetRegistrationInfoResponse;
import com.ralmetix.medicalimaging.net.response.SignUpResponse;
import com.ralmetix.medicalimaging.parse.ParserAttention;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.Json_U;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.dialogsview.DialogUtil;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 签到
 */
public class QianDaoActivity extends BaseActivity {
    /**
     * Consecutive check-in days reported by the server. It stays 0 until the first info response,
     * and initImage reads it to pick the icons and the bar position.
     */
    private int mDays = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qian_dao);
        // Hides any progress indicator left over from the base activity; initView shows one again
        // for the info request.
        dismissPd();

        initView();
        // applyData builds the feed views with this inflater, and it only runs from the network
        // callback, after onCreate has returned.
        layoutInflater = LayoutInflater.from(this);

    }

    private LinearLayout mLvDataContainer;
    private TextView mTvAllDays;
    private ProgressBar mPb_progress_bar;
    private float mProgress;
    private ImageView mIv01;
    private ImageView mIv02;
    private ImageView mIv03;
    private ImageView mIv04;
    private ImageView mIv05;
    private ImageView mIv06;
    private ImageView mIv07;
    private TextView mQiandao;
    private ArrayList<String> mGifts;
    private LayoutInflater layoutInflater;

    private void initView() {
        mLvDataContainer = findViewById(R.id.lv_data_container);
        mTvAllDays = findViewById(R.id.tv_all_days);
        mPb_progress_bar = findViewById(R.id.pb_progress_bar);
        findViewById(R.id.tv_jifen_store).setOnClickListener(this);
        mProgress = mPb_progress_bar.getProgress();
        mIv01 = findViewById(R.id.iv_01);
        // All seven day icons send their taps to this activity's onClick, which maps each one to a
        // gift index.
        mIv01.setOnClickListener(this);
        mIv02 = findViewById(R.id.iv_02);
        mIv02.setOnClickListener(this);
        mIv03 = findViewById(R.id.iv_03);
        mIv03.setOnClickListener(this);
        mIv04 = findViewById(R.id.iv_04);
        mIv04.setOnClickListener(this);
        mIv05 = findViewById(R.id.iv_05);
        mIv05.setOnClickListener(this);
        mIv06 = findViewById(R.id.iv_06);
        mIv06.setOnClickListener(this);
        mIv07 = findViewById(R.id.iv_07);
        mIv07.setOnClickListener(this);
        mQiandao = findViewById(R.id.tv_qiandao);
        findViewById(R.id.tv_qy_store).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(QianDaoActivity.this, GiftMallActivity.class);
                startActivity(intent);

            }
        });
        // The progress shown here is hidden by dismissPd in the info callback, whatever the
        // response code.
        showProgress();
        requestData();
        findViewById(R.id.tv_back_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Maps iv_01..iv_07 to gift indices 0..6; for example, tapping iv_03 shows mGifts.get(2).
     * tv_jifen_store opens HuiZhangActivity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_01:
                // Before data arrives mGifts is null, and a list of any length other than 7 is
                // ignored, so get(0..6) is only reached when every index exists.
                if (mGifts != null &&  mGifts.size() == 7) {
                    DialogUtil.showQianDaoDialog(QianDaoActivity.this, mGifts.get(0));
                }
                break;
            case R.id.iv_02:
                if (mGifts != null &&  mGifts.size() == 7) {
                    DialogUtil.showQianDaoDialog(QianDaoActivity.this, mGifts.get(1));
                }
                break;
            case R.id.iv_03:
                if (mGifts != null &&  mGifts.size() == 7) {
                    DialogUtil.showQianDaoDialog(QianDaoActivity.this, mGifts.get(2));
                }
                break;
            case R.id.iv_04:
                if (mGifts != null &&  mGifts.size() == 7) {
                    DialogUtil.showQianDaoDialog(QianDaoActivity.this, mGifts.get(3));
                }
                break;
            case R.id.iv_05:
                if (mGifts != null &&  mGifts.size() == 7) {
                    DialogUtil.showQianDaoDialog(QianDaoActivity.this, mGifts.get(4));
                }
                break;
            case R.id.iv_06:
                if (mGifts != null &&  mGifts.size() == 7) {
                    DialogUtil.showQianDaoDialog(QianDaoActivity.this, mGifts.get(5));
                }
                break;
            case R.id.iv_07:
                if (mGifts != null &&  mGifts.size() == 7) {
                    DialogUtil.showQianDaoDialog(QianDaoActivity.this, mGifts.get(6));
                }
                break;
            case R.id.tv_jifen_store:
                Intent intent = new Intent(this, HuiZhangActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Posts an empty JSON body to Qingyingbi/getRegistrationInfo. On code "0" it parses the raw
     * response into GetRegistrationInfoResponse and passes its data part to applyData. Any other
     * code, or a null response or data part, leaves the screen as it was. It is called from
     * initView and again after each successful sign-up.
     */
    private void requestData() {
        JSONObject object = new JSONObject();
        MedicalRequest mRequest = new MedicalRequest(ConstantsNew.BASE_URL + "Qingyingbi/getRegistrationInfo", HttpParams.getRequestJsonString("Qingyingbi/getRegistrationInfo", object), new ParserAttention(), new ICallBack() {
            @Override
            public void onRespose(BaseParser response) {
                // Runs before the code check, so the progress indicator also goes away on a failed
                // response.
                dismissPd();
                if (TextUtils.equals(response.getCode(), "0")) {
                    GetRegistrationInfoResponse getRegistrationInfoResponse = Json_U.json2Obj(response.getString(), GetRegistrationInfoResponse.class);
                    if (getRegistrationInfoResponse != null) {
                        GetRegistrationInfoResponse.DataBean getRegistrationInfoResponseResponse = getRegistrationInfoResponse.getResponse();
                        if (getRegistrationInfoResponseResponse != null) {
                            applyData(getRegistrationInfoResponseResponse);
                        }
                    }
                }
            }
        });
        HttpUtil.addRequest(mRequest);
    }

    /**
     * Posts to Qingyingbi/signUp. On code "0" it refreshes the info, greys the button at once and
     * shows the returned show_gift in a dialog. On any other code it shows the server's tips in a
     * centred toast.
     */
    private void requestSignUp() {
        JSONObject object = new JSONObject();
        MedicalRequest mRequest = new MedicalRequest(ConstantsNew.BASE_URL + "Qingyingbi/signUp", HttpParams.getRequestJsonString("Qingyingbi/signUp", object), new ParserAttention(), new ICallBack() {
            @Override
            public void onRespose(BaseParser response) {
                if (TextUtils.equals(response.getCode(), "0")) {
                    // requestData is asynchronous, so the button is switched to the signed state
                    // right away instead of waiting for the refreshed streak and icons.
                    requestData();
                    initAlreadyQianDao();
                    SignUpResponse signUpResponse = Json_U.json2Obj(response.getString(), SignUpResponse.class);
                    SignUpResponse.DataBean signUpResponseResponse = signUpResponse.getResponse();
                    if (signUpResponseResponse != null) {
                        DialogUtil.showQianDaoDialog(QianDaoActivity.this, signUpResponseResponse.getShow_gift());
                    }
                } else {
                    new ToastView(response.getTips()).showCenter();
                }
            }
        });
        HttpUtil.addRequest(mRequest);
    }

    /**
     * Applied to every info response. When isSignUp equals "1" the button goes grey; any other
     * value, including null, makes it a yellow "点击签到" button that calls requestSignUp. Then it
     * sets the streak text, stores the gifts, rebuilds the feed list and redraws the day icons.
     */
    private void applyData(GetRegistrationInfoResponse.DataBean getRegistrationInfoResponseResponse) {
        String isSignUp = getRegistrationInfoResponseResponse.getIsSignUp();
        if (TextUtils.equals("1", isSignUp)) {
            initAlreadyQianDao();
        } else {
            mQiandao.setBackgroundResource(R.drawable.shape_f3d343_round_5_shixin);
            mQiandao.setText("点击签到");
            mQiandao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestSignUp();
                }
            });
        }
        mTvAllDays.setText("连续签到" + getRegistrationInfoResponseResponse.getAllDays() + "天");
        mGifts = getRegistrationInfoResponseResponse.getGifts();
        // applyData runs again after each sign-up, so the old feed views are removed here; without
        // this, every refresh would append a second copy of the feed.
        if (mLvDataContainer.getChildCount() > 0) {
            mLvDataContainer.removeAllViews();
        }
        ArrayList<RecommendFeeds.DynamicFeed> news = getRegistrationInfoResponseResponse.getNews();
        if (news != null && news.size() > 0) {
            for (RecommendFeeds.DynamicFeed topFeed : news) {
                // Each feed item gets its own FragmentRecommendTopView. createView inflates it,
                // updateView binds the item, and the view is then added to the container in the
                // server's order.
                FragmentRecommendTopView recommendTopViewFragment = new FragmentRecommendTopView(this, layoutInflater);
                View recommendTopViewFragmentView = recommendTopViewFragment.createView();
                recommendTopViewFragment.updateView(topFeed);
                recommendTopViewFragment.hiRefreshAction();
                mLvDataContainer.addView(recommendTopViewFragmentView);
            }
        }
        // Must be set before initImage, which reads mDays instead of taking a parameter.
        mDays = getRegistrationInfoResponseResponse.getContinuousDays();
        initImage();
    }

    /**
     * Replaces the listener with an empty one, so later taps on the button do nothing instead of
     * sending another sign-up.
     */
    private void initAlreadyQianDao() {
        mQiandao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        mQiandao.setBackgroundResource(R.color.GrayLight);
        mQiandao.setText("已签到");
    }

    /**
     * The bar moves 17 per day after the first: day 1 gives 0, day 4 gives 51, and day 7 gives
     * 102. With mDays at 0 the value is -17, which ProgressBar clamps to its minimum.
     */
    private void initImage() {
        mPb_progress_bar.setProgress(17 * (mDays - 1));
        // Sets the filled image for icons 1 through mDays. A value outside 1..7 matches no case
        // and leaves the icons as they were. Images are only set here, never reset, so icons lit
        // by an earlier call stay lit.
        switch (mDays) {
            case 1:
                mIv01.setImageResource(R.drawable.xianweijing1);
                break;
            case 2:
                mIv01.setImageResource(R.drawable.xianweijing1);
                mIv02.setImageResource(R.drawable.duigou1);
                break;
            case 3:
                mIv01.setImageResource(R.drawable.xianweijing1);
                mIv02.setImageResource(R.drawable.duigou1);
                mIv03.setImageResource(R.drawable.shiji1);
                break;
            case 4:
                mIv01.setImageResource(R.drawable.xianweijing1);
                mIv02.setImageResource(R.drawable.duigou1);
                mIv03.setImageResource(R.drawable.shiji1);
                mIv04.setImageResource(R.drawable.duigou1);
                break;
            case 5:
                mIv01.setImageResource(R.drawable.xianweijing1);
                mIv02.setImageResource(R.drawable.duigou1);
                mIv03.setImageResource(R.drawable.shiji1);
                mIv04.setImageResource(R.drawable.duigou1);
                mIv05.setImageResource(R.drawable.duigou1);
                break;
            case 6:
                mIv01.setImageResource(R.drawable.xianweijing1);
                mIv02.setImageResource(R.drawable.duigou1);
                mIv03.setImageResource(R.drawable.shiji1);
                mIv04.setImageResource(R.drawable.duigou1);
                mIv05.setImageResource(R.drawable.duigou1);
                mIv06.setImageResource(R.drawable.duigou1);
                break;
            case 7:
                mIv01.setImageResource(R.drawable.xianweijing1);
                mIv02.setImageResource(R.drawable.duigou1);
                mIv03.setImageResource(R.drawable.shiji1);
                mIv04.setImageResource(R.drawable.duigou1);
                mIv05.setImageResource(R.drawable.duigou1);
                mIv06.setImageResource(R.drawable.duigou1);
                mIv07.setImageResource(R.drawable.dna1);
                break;
        }
    }
}
