/*
 * Drives a video detail screen: it fetches the video's details by vid, fetches them again every
 * ten seconds, and uses the result to set the cover, the apply or watch button and the favorite
 * state. It then plays the video through a TXLivePlayer, either as a live FLV stream or as an
 * on-demand MP4. Player events arrive in onPlayEvent, which updates the shared flags hasStartPlay,
 * playStatus and isPlay and the seek bar; the play button reads those flags to choose between
 * starting, pausing, resuming or replaying. For a paid on-demand video the user has not applied
 * for, limitPlay stops playback once progress reaches MAX_PLAY_TIME and shows the pay panel.
 * Fullscreen works by requesting an orientation, after which onConfigurationChanged resizes the
 * video area. Starting in-app playback cancels the periodic fetch, and onDestroyView releases the
 * player, the fetch and both broadcast receivers.
 */
package com.ralmetix.medicalimaging.fragment.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.chen.lib.threadpool.CommonThreadPoolFactory;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.live.LiveActivity;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.UserPointAndBalanceBean;
import com.ralmetix.medicalimaging.bean.isearch.ISearchCommonResponseData;
import com.ralmetix.medicalimaging.bean.pay.Invoice;
import com.ralmetix.medicalimaging.bean.pay.Payment;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.bean.video.VideoDetailBean;
import com.ralmetix.medicalimaging.bean.video.VideoInfo;
import com.ralmetix.medicalimaging.bean.video.VideoUserInfo;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.parse.ParseUserPointsAndBalance;
import com.ralmetix.medicalimaging.parse.VideoDetailsParser;
import com.ralmetix.medicalimaging.receiver.VideoDetailNetWorkStatusReceiver;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.PayRequestParams;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.BroadCastManagerUtil;
import com.ralmetix.medicalimaging.utils.ISearchUtil;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.utils.ScreenUtils;
import com.ralmetix.medicalimaging.utils.UMUtil;
import com.ralmetix.medicalimaging.utils.share.Share;
import com.ralmetix.medicalimaging.widget.MyDialog;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.VideoApplyDialog;
import com.ralmetix.medicalimaging.widget.dialogsview.DialogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is itself the listener for the tab group, the pager, its clickable views and the
 * player, so each callback dispatches with a switch on the view id or the event code.
 */
public class VideoStudyFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener,View.OnClickListener, ITXLivePlayListener{
    private View view;
    private LinearLayout llBottom;
    private RadioGroup rgTab;
    private ViewPager viewPager;
    private ImageView ivBack;
    private RelativeLayout rlVideo;
    private LinearLayout llPay;
    private TextView tvWatch;
    private ImageView iv_play;
    private VideoChatFragment videoChatFragment;
    private VideoDetailsFragment videoDetailsFragment;
    private String mVid;
    private VideoDetailBean mVideoDetailBean;
    private VideoInfo videoInfo;
    /**
     * Compared in limitPlay with the seek bar progress, which holds seconds, so the preview of a
     * paid video ends at 300 s, shown on the bar as 05:00.
     */
    public static final long MAX_PLAY_TIME = 5*60; // 播放上限（秒）
    private TextView mVideoDescribe;
    private LinearLayout rl_content2;
    private TXCloudVideoView mPlayerView;
    private TXLivePlayer mLivePlayer;
    private boolean isPlay = false;
    private FrameLayout flShare;
    private SeekBar playerBar;
    private TextView tv_starttime;
    private TextView tv_endtime;
    private ImageView iv_fullsrceen;
    private TextView mApplyStatus;
    private ImageView iv_bar_play;
    private RelativeLayout rl_video;
    private ProgressBar play_progress;
    private LinearLayout rl_controlbar;
    /**
     * Time of the last seek release or of the last accepted progress event; progress events within
     * 500 ms of it are dropped, so the bar does not jump back right after a seek and redraws at
     * most about twice a second.
     */
    private long mTrackingTouchTS = 0;
    /**
     * True while the user is dragging the seek bar; progress events are ignored meanwhile so they
     * do not overwrite the thumb under the finger.
     */
    private boolean mStartSeek = false;
    private boolean mVideoPause = false;
    /**
     * Set when playback begins or the control bar is shown; beyondShowTime measures from here to
     * decide when the bar hides itself again.
     */
    private long hasShowControlBarTime = 0;
    /**
     * Page indices used by the tab buttons in onCheckedChanged.
     */
    private static final int VIDEO_DETAILS = 0;
    private static final int VIDEO_CHAT = 1;
    private MyPagerAdapter pagerAdapter;
    private ImageView ivCover;
    private RadioButton rb_favorite;
    /**
     * Handle to the ten-second detail fetch scheduled in onViewCreated; cancelRequest cancels it,
     * and nothing schedules it again.
     */
    private ScheduledFuture<?> requestFuture;
    /**
     * Portrait height of the video area in pixels, computed once in initTopView and restored by
     * setPortraitScreen when leaving fullscreen.
     */
    private int VIDEOHEIGH;
    /**
     * Milliseconds, because beyondShowTime compares it with a difference of currentTimeMillis
     * values; the control bar hides about 3 s after it was shown.
     */
    public static final long MAX_SHOW_TIME = 3000;
    private LinearLayout mRlBottomView;
    private TextView mTvYinyong;
    /**
     * Read in onViewCreated to choose between the normal bottom bar and the bar that offers the
     * tv_yinyong action.
     */
    private boolean mIsYinYong;
    private RelativeLayout mRlYinyong;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A vid is required; finish() only asks the activity to close, so the rest of onCreate
        // still runs and the receiver below is registered either way.
        mVid = getArguments().getString("vid");
        if (TextUtils.isEmpty(mVid)) {
            getActivity().finish();
        }
        // Listens both for the system connectivity broadcast and for the app's own
        // "video_play_network_action", which the receiver handles the same way.
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("video_play_network_action");
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        getActivity().registerReceiver(mNetWorkReceiver, mFilter);

        mYinYong = getArguments().getBoolean(ISearchUtil.ISSHOWYINYONG);
    }

    /**
     * Set by limitPlay once the free preview of a paid video has ended; after that the play button
     * asks the user to apply instead of playing.
     */
    private boolean isFreeWatch;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_video_study, container, false);
        return view;
    }

    private boolean mYinYong;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: initTopView finds iv_play, mPlayerView, llPay, ivCover and the
        // description view and creates the player, all of which initView's listeners and its
        // closing updateView call use.
        initTopView();
        initView();
        // The progress indicator shown here is dismissed inside the response callback of
        // requestVideoDetailsData.
        showProgress();
        requestVideoDetailsData();
        // The repeated fetch runs on the shared executor's thread, first after 10 s and then every
        // 10 s; that is why requestVideoDetailsData and cancelRequest are synchronized on the
        // fragment.
        requestFuture = CommonThreadPoolFactory.getDefaultExecutor().scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                requestVideoDetailsData();
            }
        }, 10, 10, TimeUnit.SECONDS);

        // Unlike onCreate, this read checks for missing arguments; without them neither bottom bar
        // visibility is set here.
        Bundle arguments = getArguments();
        if (arguments != null) {
            mIsYinYong = arguments.getBoolean(ISearchUtil.ISSHOWYINYONG);

            mRlBottomView = (LinearLayout) view.findViewById(R.id.ll_bottom);
            mRlYinyong = (RelativeLayout) view.findViewById(R.id.rl_yinyong);
            mTvYinyong = (TextView) view.findViewById(R.id.tv_yinyong);
            // In this mode the normal bottom bar is hidden; tapping tv_yinyong wraps the vid as a
            // video entry, passes it to ISearchUtil.yinYong and closes the activity.
            if (mIsYinYong) {
                mRlBottomView.setVisibility(View.GONE);
                mRlYinyong.setVisibility(View.VISIBLE);

                mTvYinyong.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ISearchCommonResponseData iSearchCommonResponseData = new ISearchCommonResponseData();

                        iSearchCommonResponseData.setISVideo(true);
                        iSearchCommonResponseData.setPipe_id(mVid);
                        ISearchUtil.yinYong(iSearchCommonResponseData);
                        getActivity().finish();
                    }
                });

            } else {
                mRlBottomView.setVisibility(View.VISIBLE);
                mRlYinyong.setVisibility(View.GONE);

            }

        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onPageStart in onResume under the same page name, so the analytics page time
        // covers only the visible period.
        UMUtil.onPageEnd("video_detail_view");
    }

    @Override
    public void onResume() {
        super.onResume();
        UMUtil.onPageStart("video_detail_view");
    }

    /**
     * Finds the control views, wires every listener, sets up the pager and host-activity
     * callbacks, then applies any details already loaded.
     */
    private void initView() {
        llBottom = (LinearLayout) view.findViewById(R.id.ll_bottom);
        flShare = (FrameLayout) view.findViewById(R.id.fl_share);
        mApplyStatus = (TextView) view.findViewById(R.id.tv_apply);
        rgTab = (RadioGroup) view.findViewById(R.id.rg_tab);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        playerBar = (SeekBar) view.findViewById(R.id.sb_bar);
        tv_starttime = (TextView) view.findViewById(R.id.tv_starttime);
        tv_endtime = (TextView) view.findViewById(R.id.tv_endtime);
        iv_fullsrceen = (ImageView) view.findViewById(R.id.iv_fullsrceen);
        iv_bar_play = (ImageView) view.findViewById(R.id.iv_bar_play);
        rl_video = (RelativeLayout) view.findViewById(R.id.rl_video);
        play_progress = (ProgressBar) view.findViewById(R.id.play_progress);
        rl_controlbar = (LinearLayout) view.findViewById(R.id.rl_controlbar);

        // The whole favorite frame takes the tap and routes it to onClick; the radio button's
        // checked state is only set by setFavoriteStatus from the stored favorite value.
        view.findViewById(R.id.fl_favorite).setOnClickListener(this);
        rb_favorite = (RadioButton) view.findViewById(R.id.rb_favorite);
        rb_favorite.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });

        setSeekBarListener();
        setFullListener();
        setPlayListener();
        setBackListener();
        setVideoViewFocusListener();
        rgTab.setOnCheckedChangeListener(this);
        viewPager.setOnPageChangeListener(this);
        flShare.setOnClickListener(this);
        mApplyStatus.setOnClickListener(this);
        // The adapter keeps the details page instance in videoDetailsFragment, which lets
        // requestVideoDetailsData push fresh data into it.
        pagerAdapter = new MyPagerAdapter(getFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(2);
        //finish接口
        ((LiveActivity) getActivity()).setOnFinishListener(new LiveActivity.OnFinishListener() {
            @Override
            public boolean canFinish() {
                return false;
            }
        });
        // Does nothing until a detail response has been stored in mVideoDetailBean; when the view
        // is created again for a kept fragment it reapplies the last response.
        updateView();

    }

    /**
     * Progress is in seconds; onProgressChanged fires both for user drags and for setProgress
     * calls from onPlayEvent, so the preview limit is checked on every update. For example
     * progress 125 is shown as "02:05".
     */
    private void setSeekBarListener() {
        playerBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tv_starttime.setText(String.format("%02d:%02d", progress / 60, progress % 60));
                L.e("onProgressChanged " + progress);
                limitPlay(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mStartSeek = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The seek target is the bar value in seconds; recording the release time makes
                // onPlayEvent skip progress events for the next 500 ms while the player catches
                // up.
                if (mLivePlayer != null) mLivePlayer.seek(seekBar.getProgress());
                mTrackingTouchTS = System.currentTimeMillis();
                mStartSeek = false;
            }
        });
    }

    private void setBackListener() {
        //BackPressListener接口
        ((LiveActivity) getActivity()).setBackListener(new LiveActivity.BackPressListener() {
            @Override
            public boolean canBack() {
                if (isLandScape()) {
                    setPortraitActivityInfo();
                    return false;
                }
                return true;
            }
        });
    }

    private void setVideoViewFocusListener() {
        // Taps toggle the control bar only while the description overlay is hidden, which
        // updateView keeps shown until playback is under way.
        mPlayerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mVideoDescribe.getVisibility() != View.VISIBLE) {
                    if (rl_controlbar.getVisibility() == View.VISIBLE) {
                        dismissControlBar();
                    } else {
                        showControlBar();
                    }
                }
            }
        });
    }

    private boolean isLandScape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? true : false;
    }

    private void setPlayListener() {
        // Both play buttons get their own instance of the same handler, so they behave the same.
        iv_bar_play.setOnClickListener(playListener());
        iv_play.setOnClickListener(playListener());
    }

    /**
     * Acts only when all hold: progress at or past 300 s, the video is not free ("1") and the user
     * has not applied ("0"). Clearing hasStartPlay makes the next play tap go through playVideo
     * rather than resume, and isFreeWatch makes playListener ask for applying first.
     * setProgress(0) calls onProgressChanged again with 0, which is under the limit, so this does
     * not repeat.
     */
    private void limitPlay(int progress) {
        if (progress >= MAX_PLAY_TIME) {
            if (videoInfo != null) {
                if (!TextUtils.equals(videoInfo.getIs_free(), "1") && TextUtils.equals(videoInfo.getUserApply(), "0")) {
                    hasStartPlay = false;
                    isFreeWatch = true;
                    mLivePlayer.stopPlay(false);
                    playerBar.setProgress(0);
                    tvWatch.setText("我要观看(￥" + videoInfo.getPrice() + ")");
                    llPay.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @NonNull
    private View.OnClickListener playListener() {
        // Gatekeeping first: a live video, a free on-demand video, or a paid on-demand video whose
        // preview is used up each requires the user to have applied; a paid video not yet
        // previewed may play until limitPlay stops it. After that, if the player has already
        // started, taps are ignored while loading, a finished video is rewound and resumed, and
        // otherwise playback toggles; if it has not started, playVideo begins it.
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (videoInfo != null) {
                    if (videoInfo.isLiving()) {
                        if (TextUtils.equals(videoInfo.getUserApply(), "0")) {
                            new ToastView("请报名后再观看").showCenter();
                            return;
                        }
                    } else {
                        if (isFree()) {
                            if (TextUtils.equals(videoInfo.getUserApply(), "0")) {
                                new ToastView("请报名后再观看").showCenter();
                                return;
                            }
                        } else {
                            if (isFreeWatch && TextUtils.equals(videoInfo.getUserApply(), "0")) {
                                new ToastView("请报名后再观看").showCenter();
                                return;
                            }
                        }
                    }
                    // hasStartPlay becomes true on the BEGIN, LOADING and END events and is
                    // cleared only by limitPlay.
                    if (hasStartPlay) {

                        // playStatus holds the last event code from onPlayEvent; taps while it is
                        // LOADING are ignored.
                        if (playStatus != TXLiveConstants.PLAY_EVT_PLAY_LOADING) {
                            if (playStatus == TXLiveConstants.PLAY_EVT_PLAY_END) {
                                playerBar.setProgress(0);
                                mLivePlayer.resume();
                            } else {
                                if (mLivePlayer.isPlaying()) {
                                    pauseVideo();
                                } else {
                                    resumeVideo();
                                }
                            }
                        }
                    } else {
                        playVideo(videoInfo);
                    }
                }
            }
        };
    }

    /**
     * A live stream cannot be resumed, so it is started again with a fresh config; on-demand
     * playback resumes where it paused.
     */
    private void resumeVideo() {
        if (videoInfo.isLiving()) {
            setLiveConfig();
            mLivePlayer.startPlay(videoInfo.getFlv(), TXLivePlayer.PLAY_TYPE_LIVE_FLV);
        } else {
            mLivePlayer.resume();
        }
        iv_play.setVisibility(View.GONE);
        mVideoDescribe.setVisibility(View.GONE);
        iv_bar_play.setImageResource(R.drawable.icon_bar_pause);
    }

    /**
     * The live stream is stopped rather than paused, matching resumeVideo, which restarts it.
     */
    private void pauseVideo() {
        if (videoInfo.isLiving()) {
            mLivePlayer.stopPlay(false);
        } else {
            mLivePlayer.pause();
        }
        iv_bar_play.setImageResource(R.drawable.icon_bar_play);
        iv_play.setVisibility(View.VISIBLE);
        iv_play.setImageResource(R.drawable.icon_live_play);
    }

    /**
     * Tracks the layout state rather than the orientation, so onConfigurationChanged applies each
     * layout change once per direction.
     */
    private boolean fullscreen = false;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (isLandScape()) {
            if (!fullscreen) {
                setLandScapeScreen();
            }
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (fullscreen) {
                setPortraitScreen();
            }
        }
    }

    /**
     * The button only requests an orientation; the resulting onConfigurationChanged call does the
     * actual resize and updates the icon.
     */
    private void setFullListener() {
        iv_fullsrceen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fullscreen) {
                    setPortraitActivityInfo();
                } else {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
        });
    }

    /**
     * Hides the status bar and lets the video container fill the whole screen in both directions.
     */
    private void setLandScapeScreen() {
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rl_video.setLayoutParams(layoutParams);
        fullscreen = true;
        iv_fullsrceen.setImageResource(R.drawable.icon_portraitsrceen);
    }

    /**
     * Clears the fullscreen and no-limits window flags and returns the container to full width and
     * VIDEOHEIGH height.
     */
    private void setPortraitScreen() {
        WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getActivity().getWindow().setAttributes(attrs);
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, VIDEOHEIGH);
        rl_video.setLayoutParams(layoutParams);
        fullscreen = false;
        iv_fullsrceen.setImageResource(R.drawable.icon_fullsrceen);
    }

    /**
     * Payment success is announced on this local broadcast and triggers a fresh detail fetch;
     * onDestroyView unregisters the receiver through BroadCastManagerUtil.
     */
    private void initTopView() {
        IntentFilter filter = new IntentFilter("com.medicallighter.video_pay_sucess_refresh");
        LocalBroadcastManager.getInstance(App.getContext()).registerReceiver(receiver, filter);
        ivBack = (ImageView) view.findViewById(R.id.iv_back);
        rlVideo = (RelativeLayout) view.findViewById(R.id.rl_video);
        llPay = (LinearLayout) view.findViewById(R.id.ll_pay);
        tvWatch = (TextView) view.findViewById(R.id.tv_watch);
        mVideoDescribe = (TextView) view.findViewById(R.id.tv_desc);
        mPlayerView = (TXCloudVideoView) view.findViewById(R.id.video_view);
        rl_content2 = (LinearLayout) view.findViewById(R.id.rl_conetnt2);
        iv_play = (ImageView) view.findViewById(R.id.iv_play);
        ivCover = (ImageView) view.findViewById(R.id.iv_cover);

        // 视频区域按 16:9 计算高度
        VIDEOHEIGH = (int) (ScreenUtils.getScreenWidth(getActivity()) * 0.5625);
        // With a screen 1080 px wide, VIDEOHEIGH is (int) 607.5 = 607, and the video area is set
        // to full width by 607 px.
        ViewGroup.LayoutParams layoutParams = rlVideo.getLayoutParams();
        layoutParams.height = VIDEOHEIGH;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        rlVideo.setLayoutParams(layoutParams);

        // The content below is offset by the same height so that it starts just under the video
        // area.
        ViewGroup.MarginLayoutParams content2Params = (ViewGroup.MarginLayoutParams) rl_content2.getLayoutParams();
        content2Params.topMargin = VIDEOHEIGH;
        rl_content2.setLayoutParams(content2Params);

        // The player must exist before initView runs, because the play and pause handlers and
        // updateView call into it.
        setLivePlayer();

        ivBack.setOnClickListener(this);
        tvWatch.setOnClickListener(this);
    }

    private void setLivePlayer() {
        initLiverPlayer();
    }

    //直播回调
    private void initLiverPlayer() {
        // The player renders into mPlayerView and sends its events and network status to this
        // fragment's onPlayEvent and onNetStatus.
        mLivePlayer = new TXLivePlayer(getActivity());
        mLivePlayer.setPlayerView(mPlayerView);                 // 关键 player 对象与界面 view
        mLivePlayer.setLogLevel(4);
        mLivePlayer.setPlayListener(this);
    }

    /**
     * Called right before each live startPlay: it stops any current playback first, then applies
     * fill-screen rendering, hardware decoding and a config whose minimum and maximum
     * auto-adjusted cache times are the same value.
     */
    private void setLiveConfig() {
        mLivePlayer.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN);
        mLivePlayer.stopPlay(true);
        mLivePlayer.enableHardwareDecode(true);
        TXLivePlayConfig mPlayConfig = new TXLivePlayConfig();
        mPlayConfig.setAutoAdjustCacheTime(true);
        mPlayConfig.setMinAutoAdjustCacheTime(1);
        mPlayConfig.setMaxAutoAdjustCacheTime(1);
        mLivePlayer.setConfig(mPlayConfig);
    }

    private void playVideo(final VideoInfo videoInfo) {
        if (videoInfo != null) {
            if (Build.VERSION.SDK_INT > 25 && !videoInfo.isLiving() && !TextUtils.isEmpty(videoInfo.getVd_url())
                    && new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(videoInfo.getVd_url()), "video/*")
                    .resolveActivity(getActivity().getPackageManager()) != null) {
                playVideoSystem(getActivity(), videoInfo.getVd_url());
            } else {
                if (videoInfo.isLiving()) {
                    // A live video that is not playable yet shows its heading as the message
                    // instead of starting.
                    if (!videoInfo.canPlayable()) {
                        ToastView toastView = new ToastView(videoInfo.getHeading());
                        toastView.showCenter();
                        return;
                    }
                    if (TextUtils.isEmpty(videoInfo.getFlv())) {
                        new ToastView("播放视频Url为空").showCenter();
                        return;
                    }
                    // Stopping the periodic fetch and any pending detail request means updateView
                    // no longer runs during playback, where it would show iv_play and the
                    // description overlay again.
                    cancelRequest();
                    setLiveConfig();
                    mLivePlayer.startPlay(videoInfo.getFlv(), TXLivePlayer.PLAY_TYPE_LIVE_FLV);
                } else {
                    if (TextUtils.isEmpty(videoInfo.getVd_url())) {
                        new ToastView("播放视频Url为空").showCenter();
                        return;
                    }
                    cancelRequest();
                    int result = mLivePlayer.startPlay(videoInfo.getVd_url(), TXLivePlayer.PLAY_TYPE_VOD_MP4); // result返回值：0 success;  -1 empty url; -2 invalid url; -3 invalid playType;
                    L.e("点播返回值  " + result);
                    // The click is reported only for in-app on-demand playback, not for live
                    // streams or the external player.
                    addClickRequest();
                }
                iv_play.setVisibility(View.GONE);
                ivCover.setVisibility(View.GONE);
                if (mVideoDescribe.getVisibility() == View.VISIBLE) {
                    mVideoDescribe.setVisibility(View.GONE);
                }
            }
        }
    }

    public static void playVideoSystem(Context context, String video) {
        Intent openVideo = new Intent(Intent.ACTION_VIEW);
        openVideo.setDataAndType(Uri.parse(video), "video/*");
        context.startActivity(openVideo);
    }

    /**
     * 上报视频点击
     */
    private void addClickRequest() {
        SimpleRequest request = null;
        try {
            // The response is ignored; on a JSONException the request is simply not sent.
            request = new SimpleRequest<BaseParser>("video/add_click",
                    new JSONObject().put("vid", videoInfo.getVid()),
                    new BaseParser(),
                    new ICallBack() {
                        @Override
                        public void onRespose(BaseParser parser) {
                        }
                    });
            HttpUtil.addRequest(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * The tab buttons must be the direct children of rgTab in page order, because the page index
     * picks the child; checking it calls onCheckedChanged, which selects the page that is already
     * current. The bottom bar is shown only on page 0.
     */
    @Override
    public void onPageSelected(int position) {
        RadioButton radioButton = (RadioButton) rgTab.getChildAt(position);
        radioButton.setChecked(true);
        if (position == 0) {
            llBottom.setVisibility(View.VISIBLE);
        } else {
            llBottom.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * The fetch and pending request are cancelled first so no response reaches views being
     * destroyed; then the player view and player are released and both receivers removed.
     */
    @Override
    public void onDestroyView() {
        cancelRequest();
        mPlayerView.onDestroy();
        if (mLivePlayer != null) {
            mLivePlayer.stopPlay(true);
        }
        getActivity().unregisterReceiver(mNetWorkReceiver);
        BroadCastManagerUtil.unRegisterBroadCast(receiver);
        super.onDestroyView();
    }

    /**
     * Maps each tab button to its pager index.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        switch (checkedId) {
            case R.id.rb_details:
                viewPager.setCurrentItem(VIDEO_DETAILS);
                break;
            case R.id.rb_chat:
                viewPager.setCurrentItem(VIDEO_CHAT);
                break;
        }
    }

    /**
     * Back leaves landscape first and closes the activity only from portrait. Apply and watch
     * share one path: a free video is applied for through a zero-amount invoice, a paid one
     * through the apply dialog.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                if (isLandScape()) {
                    setPortraitActivityInfo();
                } else {
                    getActivity().finish();
                }
                break;
            case R.id.tv_apply:
            case R.id.tv_watch: {
                if (videoInfo != null) {
                    if (isFree()) {
                        generationFreeInvoice();
                    } else {
                        applydialog();
                    }
                }
            }
            break;
            case R.id.fl_share: {
                if (videoInfo != null) {
                    if (videoInfo.isLiving()) {
                    }
                    // Share text is the doctor's practice hospital and thread name joined by a
                    // space, taken from the user info of the last detail response.
                    VideoUserInfo useinfo = mVideoDetailBean.getUserInfo();
                    Share share = new Share(getActivity());
                    String title = videoInfo.getTitle();
                    String shareContent = useinfo.getPracticeHospital() + " " + useinfo.getThreadName();
                    String shareUrl = videoInfo.getShare_url();
                    share.videoDetailsShare(useinfo.getUserName(), useinfo.getTrueName(), title,
                            "http://static.video-share.example/share/images/logo.jpg",
                            shareContent, shareUrl, videoInfo.getVid());
                }
            }
            break;
            case R.id.fl_favorite: {
                if (videoInfo != null) {
                    favoriteVideo();
                }
            }
            break;
        }
    }


    /**
     * Sends the current favorite value as the request type; only on success is the local value
     * flipped by setFavoriteStatus(true).
     */
    private void favoriteVideo() {
        showProgress();
        JSONObject object = new JSONObject();
        try {
            object.put("vid", videoInfo.getVid());
            object.put("type", videoInfo.getFavorite());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SimpleRequest<BaseParser> request = new SimpleRequest<>("video/addfavorite",
                object,
                new BaseParser(),
                new ICallBack() {
                    @Override
                    public void onRespose(BaseParser parser) {
                        dismissPD();
                        if (parser.isSuccess()) {
                            setFavoriteStatus(true);
                        } else {
                            ToastView toastView = new ToastView(parser.getTips());
                            toastView.showCenter();
                        }
                    }
                });
        HttpUtil.addRequest(request);
    }

    /**
     * With isChange true the value is toggled first, for example 0 becomes 1 and the button shows
     * checked with "已收藏"; with false the button is just synced to the stored value.
     */
    private void setFavoriteStatus(boolean isChange) {
        if (isChange) videoInfo.setFavorite(videoInfo.getFavorite() == 1 ? 0 : 1);
        if (videoInfo.getFavorite() == 1) {
            rb_favorite.setChecked(true);
            rb_favorite.setText("已收藏");
            if (isChange) videoInfo.setFavorite(1);
        } else {
            rb_favorite.setChecked(false);
            rb_favorite.setText("收藏");
            if (isChange) videoInfo.setFavorite(0);
        }
    }


    /**
     * True only when is_free is exactly "1"; null or any other value counts as paid.
     */
    private boolean isFree() {
        return TextUtils.equals(videoInfo.getIs_free(), "1") ? true : false;
    }

    private void setPortraitActivityInfo() {
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }


    private VideoApplyDialog mVideoApplyDialog;
    /**
     * After a wallet or Alipay purchase, a success message is shown and the details are fetched
     * again so the button changes to the applied state.
     */
    VideoApplyDialog.VideoApplyCallback callback = new VideoApplyDialog.VideoApplyCallback() {
        @Override
        public void useWalletBuy() {
            showSuccessToast();
            requestVideoDetailsData();
        }

        @Override
        public void useAlipayBuy() {
            showSuccessToast();
            requestVideoDetailsData();
        }
    };

    /**
     * Fetches points and balance first and opens the dialog only on code "0"; the parser is cast
     * to ParseUserPointsAndBalance, and the dialog is created once and refilled with setData on
     * later calls.
     */
    public void applydialog() {
        PayRequestParams.getJfAndBalance(new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                if (TextUtils.equals(parser.getCode(), "0")) {
                    UserPointAndBalanceBean balanceBean = ((ParseUserPointsAndBalance) parser).getUserPointAndBalanceBean();
                    UserData.setJfpoints(balanceBean.getJfpoints());
                    if (mVideoApplyDialog == null) {
                        mVideoApplyDialog = new VideoApplyDialog(getActivity(), balanceBean, videoInfo);
                    } else {
                        mVideoApplyDialog.setData(balanceBean, videoInfo);
                    }
                    mVideoApplyDialog.addVideoApplyListener(callback);
                    mVideoApplyDialog.show();
                } else {
                    ToastView view = new ToastView(parser.getTips());
                    view.show();
                }
            }
        });
    }

    private void showSuccessToast() {
        if (videoInfo.isLiving()) {
            new ToastView("课程报名成功，请留意课程开播提醒").showCenter();
        } else {
            new ToastView("课程报名成功").showCenter();
        }
    }

    /**
     * Only one page is reported, so getItem is asked only for position 0 and the null result for
     * other positions is never used. The details fragment is cached in a field so fresh data can
     * be pushed to it, and POSITION_NONE makes notifyDataSetChanged rebuild every page.
     */
    class MyPagerAdapter extends FragmentStatePagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public android.support.v4.app.Fragment getItem(int position) {

            Fragment fragment = null;
            switch (position) {
                case 0: {
                    if (videoDetailsFragment == null) {
                        videoDetailsFragment = new VideoDetailsFragment();
                    }
                    fragment = videoDetailsFragment;
                }
                break;

            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

    }

    /**
     * 获取视频详情
     */
    SimpleRequest mRequset = null;

    /**
     * Cancels the previous request so only the latest response is applied. On code "0" it stores
     * the bean and pushes it to whichever child fragments exist; on any other code it shows the
     * server tip.
     */
    protected synchronized void requestVideoDetailsData() {
        L.e("requestVideoDetailsData do work");
        if (mRequset != null) mRequset.cancel();
        JSONObject param = new JSONObject();
        try {
            param.put("vid", mVid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mRequset = new SimpleRequest<>("video/vod_detail",
                param,
                new VideoDetailsParser(),
                new ICallBack() {
                    @Override
                    public void onRespose(BaseParser parser) {
                        dismissPD();
                        if (TextUtils.equals(parser.getCode(), "0")) {
                            mVideoDetailBean = (VideoDetailBean) parser.getTargetObject();
                            if (videoChatFragment != null) {
                                videoChatFragment.updateView(mVideoDetailBean.getVideoInfo());
                            }
                            if (videoDetailsFragment != null) {
                                videoDetailsFragment.updateView(mVideoDetailBean);
                            }
                        } else {
                            ToastView toastView = new ToastView(parser.getTips());
                            toastView.showCenter();
                        }
                        // Runs on failure too, reapplying the last successful response, if one
                        // exists, to the views.
                        updateView();
                    }
                });
        HttpUtil.addRequest(mRequset);
    }

    /**
     * Rebuilds the screen from mVideoDetailBean. A live video checks is_free against "0" while an
     * on-demand video uses isFree, so a value that is neither "0" nor "1" lands in the free branch
     * for live and the paid branch for on-demand. For example an unapplied paid on-demand video at
     * price 30 shows "我要观看(￥30)" in red and stays clickable; once applied it shows the gray,
     * non-clickable applied label and hides the description.
     */
    private void updateView() {
        if (mVideoDetailBean != null) {
            videoInfo = mVideoDetailBean.getVideoInfo();
            if (videoInfo != null) {
                ImageLoader.getInstance().displayImage(videoInfo.getDetail_cover(), ivCover, AppUtils.optionsNoFade);
                if (mLivePlayer != null) {
                    // While nothing is playing, the control bar is hidden and the description
                    // overlay shown, which also blocks the tap toggle on the video view.
                    if (!mLivePlayer.isPlaying()) {
                        rl_controlbar.setVisibility(View.GONE);
                        mVideoDescribe.setVisibility(View.VISIBLE);
                    }
                }
                // The pay panel shown by limitPlay is hidden again on each refresh and the play
                // icon shown.
                if (llPay.getVisibility() == View.VISIBLE) {
                    llPay.setVisibility(View.GONE);
                }
                iv_play.setVisibility(View.VISIBLE);
                mVideoDescribe.setText(videoInfo.getHeading());
                // getResources needs the fragment to be attached; when it is not, the button state
                // is left as it was.
                if (isAdded()) {
                    if (videoInfo.isLiving()) {
                        if (TextUtils.equals(videoInfo.getIs_free(), "0")) {
                            if (TextUtils.equals(videoInfo.getUserApply(), "0")) {
                                setViewStatus("立即报名(￥" + videoInfo.getPrice() + ")", getResources().getColor(R.color.color_red), true);
                            } else {
                                setViewStatus("已经报名成功", getResources().getColor(R.color.color_gray_c3), false);
                            }
                        } else {
                            if (TextUtils.equals(videoInfo.getUserApply(), "0")) {
                                setViewStatus("免费报名", getResources().getColor(R.color.color_red), true);
                            } else {
                                setViewStatus("已经报名成功", getResources().getColor(R.color.color_gray_c3), false);
                            }
                        }
                    } else {
                        if (!isFree()) {
                            if (TextUtils.equals(videoInfo.getUserApply(), "0")) {
                                setViewStatus("我要观看(￥" + videoInfo.getPrice() + ")", getResources().getColor(R.color.color_red), true);
                            } else {
                                setViewStatus("已经报名成功", getResources().getColor(R.color.color_gray_c3), false);
                                mVideoDescribe.setVisibility(View.GONE);
                            }
                        } else {
                            if (TextUtils.equals(videoInfo.getUserApply(), "0")) {
                                setViewStatus("免费观看", getResources().getColor(R.color.color_red), true);
                            } else {
                                setViewStatus("已经报名成功", getResources().getColor(R.color.color_gray_c3), false);
                                mVideoDescribe.setVisibility(View.GONE);
                            }
                        }
                    }
                }
                // Live streams have no position, so the seek bar and times are hidden; onPlayEvent
                // also ignores progress for live videos.
                if (videoInfo.isLiving()) {
                    playerBar.setVisibility(View.INVISIBLE);
                    tv_starttime.setVisibility(View.INVISIBLE);
                    tv_endtime.setVisibility(View.INVISIBLE);
                }
                setFavoriteStatus(false);
            }
        }
    }

    /**
     * Also resets the description text to the heading so it stays in step with each refresh.
     */
    private void setViewStatus(String tips, int color, boolean clickable) {
        mApplyStatus.setText(tips);
        mApplyStatus.setBackgroundColor(color);
        mApplyStatus.setClickable(clickable);
        mVideoDescribe.setText(videoInfo.getHeading());
    }

    /**
     * Retry path: shows the progress indicator again and repeats the detail fetch.
     */
    @Override
    protected void clickToReload() {
        super.clickToReload();
        showProgress();
        requestVideoDetailsData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Refreshes the details when the payment success broadcast arrives.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), "com.medicallighter.video_pay_sucess_refresh")) {
                requestVideoDetailsData();
            }
        }
    };


    /**
     * Shares the fragment lock with requestVideoDetailsData so a request created on the executor
     * thread cannot slip past the cancel; cancel(true) also interrupts a fetch in progress.
     */
    private synchronized void cancelRequest() {
        if (mRequset != null) mRequset.cancel();
        if (requestFuture != null) {
            requestFuture.cancel(true);
        }
    }

    //监听网络状态变化
    private VideoDetailNetWorkStatusReceiver mNetWorkReceiver = new VideoDetailNetWorkStatusReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the case of Wi-Fi not connected and mobile data connected pauses playback and
            // warns about data use; both disconnected gives a toast; both connected, or a missing
            // NetworkInfo for either type, changes nothing.
            String action = intent.getAction();
            if (TextUtils.equals(action, ConnectivityManager.CONNECTIVITY_ACTION) || TextUtils.equals(action, "video_play_network_action")) {
                //判断WIFI是否连接
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo.State wifiState = null;
                NetworkInfo.State mobileSate = null;
                //取到WIFI网络连接状态
                NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (wifiInfo != null) {
                    wifiState = wifiInfo.getState();
                }
                //取到GPRS网络连接状态
                NetworkInfo gprsInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (gprsInfo != null) {
                    mobileSate = gprsInfo.getState();
                }
                //如果WIFI不可以访问，GPRS处于连接状态
                if (wifiState != null && mobileSate != null
                        && NetworkInfo.State.CONNECTED != wifiState
                        && NetworkInfo.State.CONNECTED == mobileSate) {
                    showNetworkStatusDialog(getActivity());
                }
                //如果WIFI和GPRS同时连接
                else if (wifiState != null && mobileSate != null
                        && NetworkInfo.State.CONNECTED == wifiState
                        && NetworkInfo.State.CONNECTED == mobileSate) {

                } else if (wifiState != null && mobileSate != null
                        && NetworkInfo.State.CONNECTED != wifiState
                        && NetworkInfo.State.CONNECTED != mobileSate) {
                    ToastView toastView = new ToastView("网络无连接");
                    toastView.showCenter();
                }
            }
        }
    };


    /**
     * Pauses first (live is stopped, on-demand paused). "继续播放" restarts the live stream without
     * calling setLiveConfig or resumes on-demand playback; the negative button only closes the
     * dialog and leaves playback paused.
     */
    public void showNetworkStatusDialog(Context context) {
        if(mLivePlayer!=null && mLivePlayer.isPlaying()){
            if(videoInfo!=null){
                if(videoInfo.isLiving()){
                    mLivePlayer.stopPlay(false);
                }else{
                    mLivePlayer.pause();
                }
            }

        }
        final MyDialog mNetDialog = new MyDialog(context, "", "您当前正在使用非wifi网络，播放将产生流量费用");
        mNetDialog.setNoTitle();
        mNetDialog.negative.setTextColor(getResources().getColor(R.color.cornflowerblue));
        mNetDialog.negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mNetDialog.dismiss();
            }
        });
        mNetDialog.positive.setText("继续播放");
        mNetDialog.positive.setTextColor(getResources().getColor(R.color.cornflowerblue));
        mNetDialog.positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mLivePlayer!=null && videoInfo!=null){
                    if(videoInfo.isLiving()){
                        mLivePlayer.startPlay(videoInfo.getFlv(), TXLivePlayer.PLAY_TYPE_LIVE_FLV);
                    }else{
                        mLivePlayer.resume();
                    }
                }
                mNetDialog.dismiss();
            }
        });
        mNetDialog.show();
    }

    /**
     * True once the player has reported begin, loading or end; it steers the play button between
     * toggling and a fresh start.
     */
    private boolean hasStartPlay = false;
    private int playStatus;

    /**
     * Every event is stored in playStatus before branching, so the play button sees the latest
     * state, including loading.
     */
    @Override
    public void onPlayEvent(int event, Bundle param) {
        playStatus = event;
        L.e("onPlayEvent event " + event + " param " + param);
        if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
            isPlay = true;
            hasStartPlay = true;
            iv_play.setVisibility(View.GONE);
            iv_bar_play.setImageResource(R.drawable.icon_bar_pause);
            play_progress.setVisibility(View.GONE);
            hasShowControlBarTime = System.currentTimeMillis();
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_PROGRESS) {
            play_progress.setVisibility(View.GONE);
            if (mStartSeek) {
                return;
            }
            if (videoInfo == null || videoInfo.isLiving()) {
                return;
            }
            // Both values are seconds: progress 75 and duration 600 show "01:15" and "10:00" and
            // set the bar maximum to 600.
            int progress = param.getInt(TXLiveConstants.EVT_PLAY_PROGRESS);
            int duration = param.getInt(TXLiveConstants.EVT_PLAY_DURATION);
            long curTS = System.currentTimeMillis();
            // Drops progress events arriving within 500 ms of a seek release or of the last
            // accepted event.
            if (Math.abs(curTS - mTrackingTouchTS) < 500) {
                return;
            }
            mTrackingTouchTS = curTS;
            if (playerBar != null) {
                playerBar.setProgress(progress);
            }
            if (tv_starttime != null) {
                tv_starttime.setText(String.format("%02d:%02d", progress / 60, progress % 60));
            }
            if (tv_endtime != null) {
                tv_endtime.setText(String.format("%02d:%02d", duration / 60, duration % 60));
            }
            if (playerBar != null) {
                playerBar.setMax(duration);
            }
            isPlay = true;
            iv_bar_play.setImageResource(R.drawable.icon_bar_pause);

            // Auto-hides the control bar once more than 3 s have passed since it was shown or
            // playback began.
            if (beyondShowTime()) {
                dismissControlBar();
            }

        } else if (event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT) {
            isPlay = false;
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_LOADING) {
            play_progress.setVisibility(View.VISIBLE);
            hasStartPlay = true;
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_END) {
            iv_bar_play.setImageResource(R.drawable.icon_bar_play);

            hasStartPlay = true;
        }

        // Event codes below zero are error events; their description is shown as a short toast
        // while the fragment is attached.
        if (event < 0) {
            if (getActivity() != null) {
                Toast.makeText(getActivity().getApplicationContext(), param.getString("EVT_DESCRIPTION"), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private boolean beyondShowTime() {
        return (System.currentTimeMillis() - hasShowControlBarTime) > MAX_SHOW_TIME;
    }

    @Override
    public void onNetStatus(Bundle status) {
        L.e("onNetStatus status " + status);
    }

    private void dismissControlBar() {
        rl_controlbar.setVisibility(View.GONE);
    }

    /**
     * Resets the timer so the bar stays visible for another MAX_SHOW_TIME before auto-hiding.
     */
    private void showControlBar() {
        hasShowControlBarTime = System.currentTimeMillis();
        rl_controlbar.setVisibility(View.VISIBLE);
    }

    /**
     * 调起免费支付接口
     **/
    private void generationFreeInvoice() {
        if (videoInfo != null) {
            showProgress();
            Payment.Builder builder = new Payment.Builder();
            builder.receiver("31495");
            builder.payMethod(1);
            builder.aMount(String.valueOf(0.0));
            builder.receipt(videoInfo.getVid());
            builder.receiptType(6);
            PayRequestParams.generationInvoice(builder.build(), new ICallBack() {
                @Override
                public void onRespose(BaseParser parser) {
                    L.e("generationWithDrawInvoice " + parser.getString());
                    if (TextUtils.equals(parser.getCode(), "0")) {
                        PayRequestParams.walletPayTrade("", ((Invoice) parser.getTargetObject()).getTradeId(), new ICallBack() {
                            @Override
                            public void onRespose(BaseParser parser) {
                                dismissPD();
                                if (TextUtils.equals(parser.getCode(), "0")) {
                                    requestVideoDetailsData();
                                    new ToastView("报名成功").showCenter();
                                } else if (TextUtils.equals("-2", parser.getCode())) {
                                    DialogUtil.gotoSetPayPwd(getActivity());
                                } else {
                                    ToastView toastView = new ToastView(parser.getTips());
                                    toastView.showCenter();
                                }
                            }
                        });
                    } else {
                        dismissPD();
                        new ToastView(parser.getTips()).showCenter();
                    }
                }
            });
        }
    }
}
