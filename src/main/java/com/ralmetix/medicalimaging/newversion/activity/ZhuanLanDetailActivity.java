/*
 * Shows the detail screen for a paid column. On create it builds the views, registers a local
 * broadcast receiver and fetches the column info; applyData then fills the header, author block,
 * description and lesson list, and wires the price label to a purchase flow picked by the price
 * type. Lessons play either as video, in the embedded NiceVideoPlayer or an external app, or as
 * audio through a YinPinPlayer, and the two modes swap which title bar is visible. mScfInfoList,
 * mIsBuy and audioUrl hold the latest lesson list, the purchase flag and the current track, and
 * they drive trial playback and previous/next stepping. Each payment success path calls
 * requestData again, so the purchase state and the whole screen reload.
 */
package com.ralmetix.medicalimaging.newversion.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.design.widget.TabLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.UserPointAndBalanceBean;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.newversion.adapter.ZhuanJiaZhuanlanDetailAdapter;
import com.ralmetix.medicalimaging.newversion.common.ImgLoader;
import com.ralmetix.medicalimaging.newversion.dialog.ZhuanLanBuyDialog;
import com.ralmetix.medicalimaging.newversion.entity.ScfInfoListBean;
import com.ralmetix.medicalimaging.newversion.entity.SpecialColumnInfoBean;
import com.ralmetix.medicalimaging.newversion.model.CommonExtraData;
import com.ralmetix.medicalimaging.newversion.response.GetContentOfSpecialColumnResponseVo;
import com.ralmetix.medicalimaging.newversion.response.GetSpecialColumnInfoResponseVo;
import com.ralmetix.medicalimaging.newversion.util.JumpUtilNew;
import com.ralmetix.medicalimaging.newversion.util.ToastUtil;
import com.ralmetix.medicalimaging.newversion.util.YinPinPlayer;
import com.ralmetix.medicalimaging.parse.ParseUserPointsAndBalance;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.Json_U;
import com.ralmetix.medicalimaging.utils.StringUtil;
import com.ralmetix.medicalimaging.utils.UserUtil;
import com.ralmetix.medicalimaging.widget.CustomProgressDialog;
import com.ralmetix.medicalimaging.widget.ListViewForScrollView;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.dialogsview.DialogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.NiceVideoPlayerManager;
import com.xiao.nicevideoplayer.TxVideoPlayerController;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhuanLanDetailActivity extends AppCompatActivity implements View.OnClickListener {
    private NiceVideoPlayer mNiceVideoPlayer;
    private RelativeLayout mRlTitlePlay;
    private LinearLayout mLlAudioTitleRoot;
    private ImageView mIvHeadBg;
    private ImageView mIvPlay;
    private TextView mTvTitleText;
    private TextView tv_price;
    private ZhuanJiaZhuanlanDetailAdapter mZhuanJiaZhuanlanDetailAdapter;
    private TextView mTvJianjie;
    private ImageView mIvBackImage;
    private ImageView mIvUserHead;
    private ImageView mIvUserLevel;
    private TextView mTvUserName;
    private TextView mTvUserHospital;
    private ListViewForScrollView mLvContent;
    /**
     * Purchase flag from the last response. 0 shows the bottom price bar, and 1 lets every lesson
     * be stepped to in playNextAudio and playPreAudio; other values allow only lessons marked
     * free.
     */
    private int mIsBuy;
    /**
     * Lesson list from the last response; shiKanVideo searches it for the first free lesson, and
     * the audio stepping methods search it for the index of audioUrl.
     */
    private List<ScfInfoListBean> mScfInfoList;
    /**
     * Built anew on each price tap in startTrade; requestData dismisses it, so a reload after
     * payment closes the dialog.
     */
    private ZhuanLanBuyDialog mChoiceDialog;
    protected CustomProgressDialog mProgressDialog;
    private YinPinPlayer mPlayer;
    private ImageView mIvPlayAudio;
    /**
     * Set only by useWechatPay and read by mReceiver when the WeChat pay broadcast arrives, so the
     * two must refer to the same trade.
     */
    public String mTradeID;

    /**
     * Wallet and Alipay purchases count as finished when the dialog reports them, so the screen
     * reloads at once; a WeChat purchase only records its trade id here, and success is confirmed
     * later through mReceiver.
     */
    ZhuanLanBuyDialog.ZhuanLanCallback callback = new ZhuanLanBuyDialog.ZhuanLanCallback() {
        @Override
        public void useWalletBuy() {
            ToastUtil.showCenter("支付成功");
            requestData();
        }

        @Override
        public void useAlipayBuy() {
            ToastUtil.showCenter("支付成功");
            requestData();
        }

        @Override
        public void useWechatPay(String trade_id) {
            // No reload here; the WECHAT_PAY broadcast handled by mReceiver validates this trade
            // id and then calls requestData.
            mTradeID = trade_id;
        }
    };

    /**
     * initView must run before requestData because the response handler writes into the views it
     * finds; initFilter's registration is undone in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhuan_lan_detail);
        initView();
        initFilter();
        requestData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Finds and wires all views once; the adapter is not created here but in applyData after the
     * first response.
     */
    private void initView() {
        TabLayout tab_layout = (TabLayout) findViewById(R.id.tab_layout);
        tab_layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                if (position == 0) {
                    // Null check needed because the adapter exists only after applyData has run,
                    // so tab taps before the data arrives do nothing.
                    if (mZhuanJiaZhuanlanDetailAdapter != null) {
                        mZhuanJiaZhuanlanDetailAdapter.setVideoStyle(true);
                    }
                } else if (1 == position) {
                    if (mZhuanJiaZhuanlanDetailAdapter != null) {
                        mZhuanJiaZhuanlanDetailAdapter.setVideoStyle(false);
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        mNiceVideoPlayer = (NiceVideoPlayer) findViewById(R.id.nice_video_player);
        mRlTitlePlay = (RelativeLayout) findViewById(R.id.rl_video_title_play);
        mLlAudioTitleRoot = (LinearLayout) findViewById(R.id.ll_audio_title_root);
        mIvHeadBg = (ImageView) findViewById(R.id.iv_head_bg);
        mIvPlay = (ImageView) findViewById(R.id.iv_play);
        mIvPlay.setOnClickListener(this);
        mTvTitleText = (TextView) findViewById(R.id.tv_title_text);
        tv_price = (TextView) findViewById(R.id.tv_price);
        mTvJianjie = (TextView) findViewById(R.id.tv_jianjie);
        mIvBackImage = (ImageView) findViewById(R.id.iv_back_image);
        mIvUserHead = (ImageView) findViewById(R.id.iv_user_head);
        mIvUserLevel = (ImageView) findViewById(R.id.iv_user_level);
        mTvUserName = (TextView) findViewById(R.id.tv_user_name);
        mTvUserHospital = (TextView) findViewById(R.id.tv_user_hospital);
        mLvContent = (ListViewForScrollView) findViewById(R.id.lv_content);
        mNiceVideoPlayer = (NiceVideoPlayer) findViewById(R.id.nice_video_player);
        findViewById(R.id.ll_shikan).setOnClickListener(this);
        mIvPlayAudio = (ImageView) findViewById(R.id.iv_play_audio);
        mIvPlayAudio.setOnClickListener(this);

        findViewById(R.id.iv_pre_audio).setOnClickListener(this);
        findViewById(R.id.iv_next_audio).setOnClickListener(this);
        findViewById(R.id.iv_houtui).setOnClickListener(this);
        findViewById(R.id.iv_qianjin).setOnClickListener(this);

        // The player gets a SeekBar created in code rather than one from the layout; on completion
        // the control is reset to the play icon so the next tap starts playback again.
        mPlayer = new YinPinPlayer(new SeekBar(this)) {
            @Override
            public void onCompletion(MediaPlayer mp) {
                super.onCompletion(mp);
                mIvPlayAudio.setImageResource(R.drawable.play_status);
            }
        };

        findViewById(R.id.iv_back_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Posts the "id" intent extra to the column info endpoint. Only code "0" with a non-empty body
     * that parses into a response carrying a ResponseBean reaches applyData; any other outcome
     * just dismisses the progress dialog and leaves the screen as it is.
     */
    public void requestData() {
        // Closes a purchase dialog left open, since this method is also the reload step after a
        // successful payment.
        if(mChoiceDialog!=null){
            mChoiceDialog.dismiss();
        }
        showProgress();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", getIntent().getStringExtra("id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SimpleRequest request = new SimpleRequest<BaseParser>("home/SpecialColumn/getSpecialColumnInfo", jsonObject, new BaseParser(), new ICallBack<BaseParser>() {
            @Override
            public void onRespose(BaseParser parser) {
                dismissPd();
                if (TextUtils.equals("0", parser.getCode())) {
                    String responseString = parser.getString();
                    if (!TextUtils.isEmpty(responseString)) {
                        GetSpecialColumnInfoResponseVo getSpecialColumnInfoResponseVo = Json_U.json2Obj(responseString, GetSpecialColumnInfoResponseVo.class);
                        if (getSpecialColumnInfoResponseVo != null) {
                            GetSpecialColumnInfoResponseVo.ResponseBean response = getSpecialColumnInfoResponseVo.getResponse();
                            if (response != null) {
                                SpecialColumnInfoBean specialColumnInfo = response.getSpecialColumnInfo();
                                applyData(specialColumnInfo);
                            }
                        }
                    }
                }
            }
        });
        HttpUtil.addRequest(request);
    }

    /**
     * Runs on every load, including reloads after payment, so the adapter is rebuilt each time
     * with the current mIsBuy and the bottom bar is re-evaluated.
     */
    private void applyData(SpecialColumnInfoBean specialColumnInfoBean) {
        ImgLoader.loadImage(App.getContext(), mIvHeadBg, specialColumnInfoBean.getBackground());
        SpecialColumnInfoBean.AuthorInfoBean authorInfo = specialColumnInfoBean.getAuthorInfo();
        if (checkObject(authorInfo)) {
            // Title is "author - column title", for example author A and title B give "A - B";
            // setText hides the view when the text is empty.
            setText(mTvTitleText, authorInfo.getUsername() + " - " + specialColumnInfoBean.getTitle());
            ImageLoader.getInstance().displayImage(authorInfo.getHead_ico(), mIvUserHead, AppUtils.avatorCircleOptions);
            setText(mTvUserName, authorInfo.getUsername());
            // Only 1 and 6 change the badge; any other value leaves whatever image the view
            // already has.
            int isExpert = authorInfo.getIs_expert();
            if (1 == isExpert) {
                mIvUserLevel.setImageResource(R.drawable.admin_new);
            } else if (6 == isExpert) {
                mIvUserLevel.setImageResource(R.drawable.pinpaiyisheng);
            }
            // Hospital and major are joined with a space, so the result is never empty and the
            // view stays visible.
            setText(mTvUserHospital, authorInfo.getHospital() + " " + authorInfo.getMajor());
        }
        setText(mTvJianjie, specialColumnInfoBean.getCourse_introduction());
        mIsBuy = specialColumnInfoBean.getIsBuy();
        mZhuanJiaZhuanlanDetailAdapter = new ZhuanJiaZhuanlanDetailAdapter(this, R.layout.item_zhuanjia_zhuanlan_detail, mIsBuy);
        mLvContent.setAdapter(mZhuanJiaZhuanlanDetailAdapter);
        mLvContent.setFocusable(false);
        mScfInfoList = specialColumnInfoBean.getScfInfoList();
        // The adapter gets data only when the list is non-null and non-empty; otherwise the list
        // shows nothing.
        if (checkList(mScfInfoList)) {
            mZhuanJiaZhuanlanDetailAdapter.setData(mScfInfoList);
        }
        // Bottom price bar is shown only when not yet bought (0); any other value hides it.
        if (mIsBuy ==0) {
            visible(findViewById(R.id.ll_bottom));
        } else {
            gone(findViewById(R.id.ll_bottom));
        }
        tv_price.setText(specialColumnInfoBean.getShowPrice());
        // "1" opens the payment dialog, "2" and "3" buy directly after confirmation
        switch (specialColumnInfoBean.getPrice_type()) {
            case "0":

                break;
            case "1":
                startTrade(specialColumnInfoBean.getId(), specialColumnInfoBean.getPrice());

                break;
            case "2":
                virtualTrade(specialColumnInfoBean.getId(), specialColumnInfoBean.getShowPrice(), specialColumnInfoBean.getTitle());

                break;
            // Types "2" and "3" take the same confirm-then-buy path.
            case "3":
                virtualTrade(specialColumnInfoBean.getId(), specialColumnInfoBean.getShowPrice(), specialColumnInfoBean.getTitle());

                break;
        }
        // Tapping the short description loads the full course description from the server.
        findViewById(R.id.tv_jianjie).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getHtmlData();
            }
        });

    }

    /**
     * Installs the price tap handler for type "1". On each tap by a logged-in user it fetches the
     * user's points and balance, caches the points in UserData, then opens ZhuanLanBuyDialog with
     * that balance, the price and the column id, reporting back through callback.
     */
    private void startTrade(final String scf_id, final String price) {
        tv_price.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(UserUtil.checkLogin()){
                    JSONObject param = new JSONObject();
                    try {
                        param.put("uid", UserData.getUid());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    SimpleRequest mRequest = new SimpleRequest<>("user/get_jfpoints_balance", param, new ParseUserPointsAndBalance(),
                            new ICallBack<BaseParser>() {
                                @Override
                                public void onRespose(BaseParser baseParser) {
                                    // A non-"0" code shows the server's tips and opens no dialog.
                                    if (TextUtils.equals(baseParser.getCode(), "0")) {
                                        UserPointAndBalanceBean balanceBean = ((ParseUserPointsAndBalance) baseParser).getUserPointAndBalanceBean();
                                        UserData.setJfpoints(balanceBean.getJfpoints());
                                        mChoiceDialog = new ZhuanLanBuyDialog(ZhuanLanDetailActivity.this,balanceBean,price,scf_id);
                                        mChoiceDialog.setAtlasChoiceDownLoadListener(callback);
                                        mChoiceDialog.show();
                                    } else {
                                        new ToastView(baseParser.getTips()).show();
                                    }
                                }
                            });
                    HttpUtil.addRequest(mRequest);
                }

            }
        });
    }

    /**
     * Installs the price tap handler for types "2" and "3": a logged-in user confirms a prompt
     * built from showPrice and title, then scf_id is posted to the buy endpoint.
     */
    private void virtualTrade(final String id, final String showPrice, final String title) {
        tv_price.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(UserUtil.checkLogin()) {
                    DialogUtil.showConfirmDialog(ZhuanLanDetailActivity.this, "确认花费" + showPrice + "购买" + title + "吗？", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showProgress();
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("scf_id", id);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            SimpleRequest request = new SimpleRequest<BaseParser>("Qingyingbi/buySpecialColumn", jsonObject, new BaseParser(), new ICallBack<BaseParser>() {
                                @Override
                                public void onRespose(BaseParser parser) {
                                    dismissPd();
                                    // Success only shows a notice dialog; unlike the callback
                                    // paths, this branch does not call requestData, so mIsBuy and
                                    // the bottom bar stay as they were.
                                    if (TextUtils.equals("0", parser.getCode())) {
                                        DialogUtil.showNoticeDialog(ZhuanLanDetailActivity.this, "我知道了", "兑换成功，24H内客服会与您联系确认收货地址！客服电话：13800000000");
                                    } else {
                                        new ToastView(App.getContext(), parser.getTips()).showCenter();
                                    }
                                }
                            });
                            HttpUtil.addRequest(request);
                        }
                    });
                }

            }
        });

    }


    /**
     * Fetches the HTML course description for the same intent id and opens the shared HTML screen
     * titled for the course introduction; nothing opens when the code is not "0" or the
     * description is empty.
     */
    public void getHtmlData() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", getIntent().getStringExtra("id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SimpleRequest request = new SimpleRequest<BaseParser>("home/SpecialColumn/getSpecialColumnCourseDesc", jsonObject, new BaseParser(), new ICallBack<BaseParser>() {
            @Override
            public void onRespose(BaseParser parser) {
                // No progress dialog is shown for this request; dismissPd is a no-op when none is
                // showing.
                dismissPd();
                if (TextUtils.equals("0", parser.getCode())) {
                    String responseString = parser.getString();
                    if (!TextUtils.isEmpty(responseString)) {
                        GetContentOfSpecialColumnResponseVo getContentOfSpecialColumnResponseVo = Json_U.json2Obj(responseString, GetContentOfSpecialColumnResponseVo.class);
                        if (getContentOfSpecialColumnResponseVo != null) {
                            GetContentOfSpecialColumnResponseVo.ResponseBean response = getContentOfSpecialColumnResponseVo.getResponse();
                            if (response != null) {
                                String specialColumnCourseDesc = response.getSpecialColumnCourseDesc();
                                if (!TextUtils.isEmpty(specialColumnCourseDesc)) {
                                    CommonExtraData commonExtraData = new CommonExtraData();
                                    commonExtraData.setTitle("课程介绍");
                                    commonExtraData.setContent(specialColumnCourseDesc);

                                    JumpUtilNew.startCommonHtmlDataActivity(ZhuanLanDetailActivity.this, commonExtraData);
                                }
                            }
                        }
                    }
                }
            }
        });
        HttpUtil.addRequest(request);

    }

    /**
     * Dispatches taps from the views registered in initView.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_play:
            // The play icon and the trial area both start the trial video.
            case R.id.ll_shikan:
                shiKanVideo();
                break;
            case R.id.iv_pre_audio:
                playPreAudio();
                break;
            case R.id.iv_play_audio:
                // The boolean from mPlayer.pause() picks the icon: true shows the play icon, false
                // shows the pause icon.
                if (mPlayer.pause()) {
                    mIvPlayAudio.setImageResource(R.drawable.play_status);
                } else {
                    mIvPlayAudio.setImageResource(R.drawable.zanting_status);

                }
                break;
            case R.id.iv_next_audio:
                playNextAudio();
                break;
            case R.id.iv_houtui:
                audioHouTui();
                break;
            case R.id.iv_qianjin:
                audioQianJin();
                break;
        }
    }

    /**
     * Releases the shared video player whenever the screen is no longer visible.
     */
    @Override
    protected void onStop() {
        super.onStop();
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
    }

    @Override
    protected void onDestroy() {
        // Undoes the registration made in initFilter; it uses the same App context manager, since
        // a different instance would not find the receiver.
        LocalBroadcastManager.getInstance(App.getContext()).unregisterReceiver(mReceiver);
        super.onDestroy();
        mPlayer.stop();
    }

    /**
     * Back is first offered to NiceVideoPlayerManager; the activity closes only if the manager
     * does not consume it.
     */
    @Override
    public void onBackPressed() {
        if (NiceVideoPlayerManager.instance().onBackPressd()) return;
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mNiceVideoPlayer.pause();
    }

    /**
     * Pauses any audio first so audio and video don't play together, and hides the video title
     * bar.
     */
    private void initVideoPlayer(String url) {
        gone(mRlTitlePlay);
        if (mPlayer != null) {
            mPlayer.zanting();
        }
        // URLs with Chinese characters are handed to an external player
        if(StringUtil.isContainsChinese(url)){
            Intent openVideo = new Intent(Intent.ACTION_VIEW);
            openVideo.setDataAndType(Uri.parse(url), "video/*");
            startActivity(openVideo);
        }else{
            String replace = url;
            // The previous stream is released before setUp so the new URL starts cleanly in the
            // same view.
            mNiceVideoPlayer.releasePlayer();
            // Player type 111 is passed through as written.
            mNiceVideoPlayer.setPlayerType(111);
            mNiceVideoPlayer.setUp(replace, null);
            TxVideoPlayerController controller = new TxVideoPlayerController(ZhuanLanDetailActivity.this);
            controller.setTitle("");
            mNiceVideoPlayer.setController(controller);
            mNiceVideoPlayer.start();
        }

    }


    /**
     * True only for a non-null list with at least one element.
     */
    public boolean checkList(List list) {
        if (list != null && list.size() > 0) {
            return true;
        }
        return false;
    }

    public boolean checkObject(Object object) {
        if (object != null) {
            return true;
        }
        return false;

    }


    /**
     * Null-safe wrapper that skips a missing view.
     */
    public void setImageResource(ImageView imageView, @DrawableRes int resId) {
        if (imageView != null) {
            imageView.setImageResource(resId);
        }
    }

    /**
     * Skips a null or empty array and any null entry, so lookups that found no view can be passed
     * directly.
     */
    protected void visible(View... views) {
        if (views == null || views.length <= 0)
            return;
        for (View view : views) {
            if (view != null)
                view.setVisibility(View.VISIBLE);
        }
    }

    protected void gone(View... views) {
        if (views == null || views.length <= 0)
            return;
        for (View view : views) {
            if (view != null)
                view.setVisibility(View.GONE);
        }
    }

    /**
     * Null or empty text hides the view instead of showing a blank line; non-empty text shows it
     * again, so a reload can restore a hidden field.
     */
    public void setText(TextView textView, String s) {
        if (textView != null) {
            if (TextUtils.isEmpty(s)) {
                textView.setVisibility(View.GONE);
            } else {
                textView.setText(s + "");
                textView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Unlike the two-argument version this never hides the view, and a null s is shown as the text
     * "null" through string concatenation.
     */
    public void setText(TextView textView, String s, View.OnClickListener click) {
        if (textView != null) {
            textView.setText(s + "");
            if (click != null) {
                textView.setOnClickListener(click);
            }
        }
    }


    /**
     * Takes the first lesson in list order whose is_free is "1" and stops there, even if its video
     * URL is empty. For example [paid, free with URL a, free with URL b] plays a; with no free
     * lesson a toast says trial viewing is not supported.
     */
    public void shiKanVideo() {
        String shiKanVideoUrl = "";
        if (checkList(mScfInfoList)) {
            for (ScfInfoListBean bean : mScfInfoList) {
                if (checkObject(bean)) {
                    String is_free = bean.getIs_free();
                    if (TextUtils.equals("1", is_free)) {
                        shiKanVideoUrl = bean.getVideo_url();
                        break;
                    }
                }
            }
        }
        if (!TextUtils.isEmpty(shiKanVideoUrl)) {
            initVideoPlayer(shiKanVideoUrl);
            // Tells the adapter which URL is playing so it can reflect it in the list.
            mZhuanJiaZhuanlanDetailAdapter.setPlayUrl(shiKanVideoUrl);
        } else {
            ToastUtil.showCenter("暂不支持试看");
        }

    }


    /**
     * Hides the audio bar; initVideoPlayer then hides the video title bar it has just shown.
     */
    public void playVideo(String url) {
        gone(mLlAudioTitleRoot);
        visible(mRlTitlePlay);
        initVideoPlayer(url);
    }

    /**
     * URL of the current audio track; empty until playAudio or a step sets it. The stepping
     * methods locate the current position through it, and the seek methods refuse to act while it
     * is empty.
     */
    private String audioUrl = "";

    /**
     * Stops any video, switches to the audio bar, plays the URL and shows the pause icon so the
     * next tap on that control pauses.
     */
    public void playAudio(String url) {
        if (mNiceVideoPlayer != null) {
            mNiceVideoPlayer.releasePlayer();
        }
        visible(mLlAudioTitleRoot);
        gone(mRlTitlePlay);
        audioUrl = url;
        mPlayer.playUrl(audioUrl);
        mIvPlayAudio.setImageResource(R.drawable.zanting_status);
    }

    /**
     * Finds the index whose audio URL equals audioUrl and moves one forward. With three lessons
     * and the current one at index 1 it plays index 2; at index 2 it toasts that this is the last
     * track. If no lesson matches, the index stays 0, so the step goes to index 1.
     */
    public void playNextAudio() {
        if (mNiceVideoPlayer != null) {
            mNiceVideoPlayer.releasePlayer();
        }
        visible(mLlAudioTitleRoot);
        gone(mRlTitlePlay);
        int playPosition = 0;
        if (checkList(mScfInfoList)) {
            for (int i = 0; i < mScfInfoList.size(); i++) {
                ScfInfoListBean scfInfoListBean = mScfInfoList.get(i);
                if (checkObject(scfInfoListBean)) {
                    if (TextUtils.equals(audioUrl, scfInfoListBean.getAudio_url())) {
                        playPosition = i;
                        break;
                    }
                }
            }
            playPosition = playPosition + 1;
            if (mScfInfoList.size() > playPosition) {
                // The step is allowed when the column is bought (mIsBuy 1) or the target lesson is
                // free; otherwise it toasts and returns with audioUrl unchanged.
                if (1 == mIsBuy || TextUtils.equals("1", mScfInfoList.get(playPosition).getIs_free())) {

                } else {
                    ToastUtil.showCenter("您还没有购买，请先购买");
                    return;
                }
                // audioUrl is replaced before the empty check, so a target without audio leaves it
                // empty and the seek buttons then refuse to act.
                audioUrl = mScfInfoList.get(playPosition).getAudio_url();
                if (!TextUtils.isEmpty(audioUrl)) {
                    mPlayer.playUrl(audioUrl);
                    mIvPlayAudio.setImageResource(R.drawable.zanting_status);
                    ToastUtil.showCenter("播放下一个音频");
                } else {
                    ToastUtil.showCenter("播放失败");
                }
            } else {
                ToastUtil.showCenter("已经是最后一曲");
            }

        } else {
            ToastUtil.showCenter("暂无可播放音频");
        }

    }

    /**
     * Mirrors playNextAudio one step back. At index 0, or when no lesson matches audioUrl, the
     * position becomes -1 and a toast says this is the first track.
     */
    public void playPreAudio() {
        if (mNiceVideoPlayer != null) {
            mNiceVideoPlayer.releasePlayer();
        }
        visible(mLlAudioTitleRoot);
        gone(mRlTitlePlay);
        int playPosition = 0;
        if (checkList(mScfInfoList)) {
            for (int i = 0; i < mScfInfoList.size(); i++) {
                ScfInfoListBean scfInfoListBean = mScfInfoList.get(i);
                if (checkObject(scfInfoListBean)) {
                    if (TextUtils.equals(audioUrl, scfInfoListBean.getAudio_url())) {
                        playPosition = i;
                        break;
                    }
                }
            }
            playPosition = playPosition - 1;
            if (playPosition > -1) {
                if (1 == mIsBuy || TextUtils.equals("1", mScfInfoList.get(playPosition).getIs_free())) {

                } else {
                    ToastUtil.showCenter("您还没有购买，请先购买");
                    return;
                }

                audioUrl = mScfInfoList.get(playPosition).getAudio_url();
                if (!TextUtils.isEmpty(audioUrl)) {
                    mPlayer.playUrl(audioUrl);
                    mIvPlayAudio.setImageResource(R.drawable.zanting_status);
                    ToastUtil.showCenter("播放上一个音频");
                } else {
                    ToastUtil.showCenter("播放失败");
                }
            } else {
                ToastUtil.showCenter("已经是最前一曲");
            }

        } else {
            ToastUtil.showCenter("暂无可播放音频");
        }

    }

    /**
     * Needs a current track; while playback has not completed it calls qianjin15, otherwise it
     * only reports that the audio has finished.
     */
    public void audioQianJin() {

        if (TextUtils.isEmpty(audioUrl)) {
            ToastUtil.showCenter("请先播放音频");
            return;
        }
        if (!mPlayer.isPlayplayComplete()) {
            mPlayer.qianjin15();
        } else {
            ToastUtil.showCenter("音频已播放完毕");
        }
    }

    public void audioHouTui() {

        if (TextUtils.isEmpty(audioUrl)) {
            ToastUtil.showCenter("请先播放音频");
            return;
        }
        // When playback has completed, this restarts the track from the beginning with playUrl
        // instead of seeking back.
        if (!mPlayer.isPlayplayComplete()) {
            mPlayer.houtui15(audioUrl);
        } else {
            mPlayer.playUrl(audioUrl);
        }
    }

    public void showProgress() {
        showProgress(R.string.hold_on, true);
    }

    /**
     * Any existing dialog is cancelled before a new one is made, so only one is ever referenced;
     * none is created while the activity is finishing, and exceptions from showing it are
     * swallowed.
     */
    public void showProgress(int resID, boolean canBack) {
        try {
            if (mProgressDialog != null) {
                mProgressDialog.cancel();
            }
            if (!isFinishing()) {
                mProgressDialog = new CustomProgressDialog(this, getResources().getString(resID));
                mProgressDialog.setCancelable(false);
                mProgressDialog.show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Does nothing when no dialog exists or it is already hidden, so it can be called after
     * requests that never showed one.
     */
    public void dismissPd() {
        if (mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.dismiss();
    }

    // Validates the WeChat payment trade once the payment result is broadcast
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        // Handles only the WECHAT_PAY action: it posts mTradeID and the user id to the validation
        // endpoint and reloads on code "0", or shows the server's tips otherwise.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (WECHAT_PAY.equals(action)) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("trade_id", mTradeID);
                    jsonObject.put("uid", UserData.getUid(App.getContext()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                SimpleRequest request = new SimpleRequest<BaseParser>("forum/wallet/weChatPayTradeValidate", jsonObject, new BaseParser(), new ICallBack<BaseParser>() {
                    @Override
                    public void onRespose(BaseParser parser) {
                        if (TextUtils.equals("0", parser.getCode())) {
                            ToastUtil.showCenter("支付成功");
                            requestData();
                        } else {
                            new ToastView(App.getContext(), parser.getTips()).showCenter();
                        }
                    }
                });
                HttpUtil.addRequest(request);
            }
        }
    };
    /**
     * Local broadcast action that triggers the WeChat trade validation in mReceiver.
     */
    private static final String WECHAT_PAY = "wechat_pay";


    /**
     * Registers mReceiver with the App context's LocalBroadcastManager, so only broadcasts sent
     * locally inside the app reach it; onDestroy removes it.
     */
    private void initFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(WECHAT_PAY);
        LocalBroadcastManager.getInstance(App.getContext()).registerReceiver(mReceiver, filter);
    }

}
