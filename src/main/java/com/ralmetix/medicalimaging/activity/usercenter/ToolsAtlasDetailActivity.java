/*
 * Shows the detail page of one atlas Resource and drives its download button from a status string
 * stored per atlas id in DownloadStatusUtil. onCreate renders a Resource passed in the intent at
 * once; otherwise it fetches one by id and renders it after a "0" response. initData calls
 * notifyStatus, which derives the status from the unpacked data directory and the cached zip, then
 * notifyStatusUI, which maps that status to the button title and the original-price label. A
 * button click routes by paid type to the free, share, invite or purchase flow. The free, share
 * and purchase flows can reach packgeDownLoadRequest, whose success starts a DownloadTask in
 * isStartDownload; the download listener and a local share broadcast receiver then update the same
 * status store and the Resource.
 */
package com.ralmetix.medicalimaging.activity.usercenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.core.android.utils.NetworkUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.A0_DrawingBoardActivity;
import com.ralmetix.medicalimaging.activity.ViewPagerMulTiActivity;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.bean.Resource;
import com.ralmetix.medicalimaging.bean.UserPointAndBalanceBean;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.parse.ParseUserPointsAndBalance;
import com.ralmetix.medicalimaging.parse.TuPuDetailParser;
import com.ralmetix.medicalimaging.queue.DownloadTask;
import com.ralmetix.medicalimaging.queue.DownloadTaskManager;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.DensityUtil;
import com.ralmetix.medicalimaging.utils.DownloadStatusUtil;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.utils.SDCardUtils;
import com.ralmetix.medicalimaging.utils.UMUtil;
import com.ralmetix.medicalimaging.utils.UserUtil;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.utils.share.Share;
import com.ralmetix.medicalimaging.widget.AtlasTaskDialog;
import com.ralmetix.medicalimaging.widget.DownloadProgressButton;
import com.ralmetix.medicalimaging.widget.MyDialog;
import com.ralmetix.medicalimaging.widget.PurchaseAtlasDialog;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.wdiget.dialogsview.VerifyDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 云图谱详情
 */
public class ToolsAtlasDetailActivity extends BaseActivity {
    /**
     * Folder for downloaded zips, each named keyword + ".zip"; notifyStatus and setProgress divide
     * its length by the atlas size to get partial progress.
     */
    private static final String CACHE_PATH = SDCardUtils.getSDCardPath() + "QingYingYiXueSystem/cache/";
    /**
     * Folder for unpacked atlases, each named by toHexString of the keyword; if that entry exists,
     * notifyStatus stores OPEN.
     */
    private static final String DATA_PATH = SDCardUtils.getSDCardPath() + "QingYingYiXueSystem" + "/data" + File.separator;
    /**
     * Paid-type codes: onDownloadClickEvent switches mPaidType on them, and START_DOWNLOAD,
     * JFPOINTS_DOWNLOAD and MONEY_DOWNLOAD are also sent as the download kind in
     * packgeDownLoadRequest.
     */
    public static final int START_DOWNLOAD = 1;
    public static final int SHARE_DOWNLOAD = 2;
    public static final int INVITE_DOWNLOAD = 3;
    public static final int JFPOINTS_DOWNLOAD = 4;
    public static final int MONEY_DOWNLOAD = 5;//金额下载

    private Button mBtnShare;
    private ImageView mHeaderImageView;
    private TextView mTitltView;
    private TextView mTvTitleBarTitle;
    private TextView mSizeView;
    private TextView mVersionView;
    private TextView tv_origin_price;
    private TextView tv_desc;
    private TextView tv_dongtai;
    private DownloadProgressButton mDownloadProgressButton;
    private View mViewTitleBarBack;
    private Resource mResource;
    private LinearLayout ll_dynamic;
    private ViewPager viewPager;
    private TextView indexText;
    private RelativeLayout viewPagerContainer;
    private MyDialog dialog;
    /**
     * Read only when the intent holds no Resource; requestData sends it to the server to load the
     * package.
     */
    private String id;//获取下载的json里面会用到。
    /**
     * Copied from the Resource once, when it is loaded; routing in onDownloadClickEvent uses this
     * copy, so later setPaid_type calls on a Resource do not change it.
     */
    private int mPaidType;
    /**
     * The "fromType" extra; finish compares it with "push".
     */
    private String mType;
    /**
     * Built on the first successful balance response and reused after that, so it keeps the
     * Resource and balance bean it was built with.
     */
    private PurchaseAtlasDialog mChoiceDialog;

    /**
     * Receives the payment choice from PurchaseAtlasDialog. A points purchase goes through the
     * confirmation in jfPointsDownload. Wallet, Alipay and WeChat choices each hide the
     * original-price label, set paid type 1 and request the download with MONEY_DOWNLOAD.
     */
    PurchaseAtlasDialog.AtlasChoiceDownLoadCallback callback = new PurchaseAtlasDialog.AtlasChoiceDownLoadCallback() {
        @Override
        public void useIntegralBuy(Resource res) {//积分购买
            jfPointsDownload(res);
        }

        @Override
        public void useWalletBuy(Resource res) {//钱包余额购买
            tv_origin_price.setVisibility(View.GONE);
            // With paid type 1, a later DOWNLOAD status makes notifyStatusUI show the cloud state
            // and hide the price.
            res.setPaid_type(1);
            packgeDownLoadRequest(res, MONEY_DOWNLOAD);
        }

        @Override
        public void useAlipayBuy(Resource res) {//支付宝购买
            tv_origin_price.setVisibility(View.GONE);
            res.setPaid_type(1);
            packgeDownLoadRequest(res, MONEY_DOWNLOAD);
        }

        @Override
        public void wechatBuy(Resource res) {//微信购买
            tv_origin_price.setVisibility(View.GONE);
            res.setPaid_type(1);
            packgeDownLoadRequest(res, MONEY_DOWNLOAD);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a0_activity_tupudetail);
        dismissPd();
        Intent intent = getIntent();
        // Reads three extras: the serialized "resource", the "id" used when no resource is given,
        // and "fromType".
        if (intent != null) {
            mResource = (Resource) intent.getSerializableExtra("resource");
            if (mResource != null)
                mPaidType = mResource.getPaid_type();
            id = intent.getStringExtra("id");
            mType = intent.getStringExtra("fromType");
        }
        // Views are bound only once a Resource exists; without one, every view field stays null
        // until requestData's response calls initView and initData.
        if (mResource != null) {
            initView();
            initData();
        } else {//需要通过id来发送数据请求
            requestData();
        }
    }

    @Override
    protected void onResume() {
        // Page statistics start here and end in onPause, so each visible period is counted once.
        UMUtil.onPageStart("tool_atlas_detail_view");//友盟页面统计
        super.onResume();
    }

    @Override
    protected void onPause() {
        UMUtil.onPageEnd("tool_atlas_detail_view");//友盟页面统计
        super.onPause();
    }

    private void initView() {
        // Binds the views and registers this activity as click handler for back and share; the
        // download button gets its listener later, in initData.
        mHeaderImageView = (ImageView) findViewById(R.id.iv_icon);
        indexText = (TextView) findViewById(R.id.view_pager_index);
        mTitltView = (TextView) findViewById(R.id.tv_title);
        mSizeView = (TextView) findViewById(R.id.tv_size);
        mVersionView = (TextView) findViewById(R.id.tv_version);
        tv_origin_price = (TextView) findViewById(R.id.tv_origin_price);
        tv_desc = (TextView) findViewById(R.id.tv_desc);
        tv_dongtai = (TextView) findViewById(R.id.tv_dongtai);

        // titlebar
        mViewTitleBarBack = findViewById(R.id.ll_back);
        mViewTitleBarBack.setOnClickListener(this);
        mDownloadProgressButton = (DownloadProgressButton) findViewById(R.id.dpb_button);
        ll_dynamic = (LinearLayout) findViewById(R.id.ll_dynamic);
        mBtnShare = (Button) findViewById(R.id.tvTitleBtnRightButton);
        mBtnShare.setText(getString(R.string.share));
        mBtnShare.setVisibility(View.VISIBLE);
        mBtnShare.setOnClickListener(this);
    }

    /**
     * 首次进入展示的数据
     */
    private void initData() {
        if (mResource != null) {
            // Fills the header from the Resource; the size string is shown as given with an "MB"
            // suffix, e.g. "12.5" shows as 12.5MB.
            ImageLoader.getInstance().displayImage(mResource.getAtlas_icon(), mHeaderImageView, AppUtils.options);
            mTitltView.setText(mResource.getAtlas_name());
            mSizeView.setText("大小:" + mResource.getAtlas_size() + "MB");
            mVersionView.setText("版本:" + mResource.getAtlas_version());
            tv_origin_price.setText(mResource.getActive_info());
            //根据下载状态覆盖button的状态
            notifyStatus();
            mDownloadProgressButton.setOnClickListener(this);
            // The pager index starts at the first page; with 4 preview images it reads "1/4".
            indexText.setText("1/" + mResource.getImgs_preview().size());
            tv_desc.setText(mResource.getAtlas_abstract());
            // The dynamic-news block is shown only when new content is non-empty; otherwise the
            // whole block is hidden.
            if (!TextUtils.isEmpty(mResource.getAtlas_new_content())) {
                tv_dongtai.setText(mResource.getAtlas_new_content());
            } else {
                ll_dynamic.setVisibility(View.GONE);
            }

            //title
            mTvTitleBarTitle = (TextView) findViewById(R.id.tvTitleName);
            mTvTitleBarTitle.setText("工具详情");

            // Listens for the local "share_tupu_details" broadcast so a completed share raises the
            // share count that shareDownload checks; onDestroy unregisters it.
            IntentFilter filter = new IntentFilter("share_tupu_details");
            LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);

            imgs_preview = mResource.getImgs_preview();
            // Replaces the adapter's default count of 3 with the real number of preview images
            // before the adapter is attached.
            TOTAL_COUNT = imgs_preview.size();
            viewPager = (ViewPager) findViewById(R.id.view_pager);
            viewPager.setAdapter(new MyPagerAdapter());
            // A limit equal to the image count keeps every page alive, so instantiateItem runs
            // once per page and destroyItem is not reached during normal paging.
            viewPager.setOffscreenPageLimit(imgs_preview.size());//不让viewPager左右的图片销毁
            // 8dp gap between neighbouring preview pages.
            viewPager.setPageMargin(DensityUtil.dip2px(this, 8.0F));
            viewPagerContainer = (RelativeLayout) findViewById(R.id.page_layout);
            viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
            //让images_preview可以左右滑动的逻辑。
            viewPagerContainer.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return viewPager.dispatchTouchEvent(event);
                }
            });
        }
    }


    /**
     * 按钮的状态不仅根据管理队列中是否有该任务，而且和下载目录和本地持久化的map集合有关
     */
    private void notifyStatus() {
        // The unpacked directory name is the hex of each character code; keyword "ab" gives
        // "6162".
        String name = toHexString(mResource.getAtlas_keyword());
        File file = new File(DATA_PATH + name);
        boolean isSelected;
        // An unpacked directory overrides any stored status with OPEN.
        if (file.exists()) {//解压过后的文件存在
            DownloadStatusUtil.put(mResource.getAtlas_id(), DownloadStatusUtil.DownloadStatus.OPEN.toString());
        } else {//未解压完成(压缩包不存在、压缩包存在)
            String fileName = CACHE_PATH + mResource.getAtlas_keyword() + ".zip";
            File cacheFile = new File(fileName);
            if (cacheFile.exists()) {
                // A zip in cache means a partial or finished download: the button is selected
                // unless the task for this Resource reports cancelled.
                DownloadTask downloadTask = DownloadTaskManager.newDownloadTask(this, mResource);
                isSelected = !downloadTask.isCancelled(); //true为下载中,false为未下载
                mDownloadProgressButton.setSelected(isSelected);
                long xLen = cacheFile.length();  //已下载值
                double atlas_size = 0;
                // Size is in MB and becomes bytes; a blank or literal "null" size keeps 0, which
                // makes the percent 0. Example: size "10" gives 10485760 bytes, and a 5242880-byte
                // zip gives 50.
                if (!TextUtils.isEmpty(mResource.getAtlas_size().trim()) && !"null".equals(mResource.getAtlas_size())) {
                    atlas_size = Double.parseDouble(mResource.getAtlas_size()) * 1024 * 1024;
                }
                int percent = atlas_size > 0 ? (int) (xLen * 100 / atlas_size) : 0; // 百分比
                mDownloadProgressButton.setProgress(percent);
                String str = (String) DownloadStatusUtil.get(mResource.getAtlas_id(), "");
                // PAUSE and PROGRESS are kept as stored; any other stored status, including none,
                // becomes YUN.
                if (!TextUtils.equals(str, DownloadStatusUtil.DownloadStatus.PAUSE.toString())
                        && !TextUtils.equals(str, DownloadStatusUtil.DownloadStatus.PROGRESS.toString())) {
                    DownloadStatusUtil.put(mResource.getAtlas_id(), DownloadStatusUtil.DownloadStatus.YUN.toString());
                }
            } else if (!cacheFile.exists()) {//未下载完成(压缩包不存在)
                // With no zip, a positive download_part_count (e.g. "2") stores YUN, and an empty
                // or zero count stores DOWNLOAD; a non-numeric count throws NumberFormatException.
                if (!TextUtils.isEmpty(mResource.getDownload_part_count()) && (Integer.parseInt(mResource.getDownload_part_count()) > 0)) {
                    DownloadStatusUtil.put(mResource.getAtlas_id(), DownloadStatusUtil.DownloadStatus.YUN.toString());
                } else {
                    DownloadStatusUtil.put(mResource.getAtlas_id(), DownloadStatusUtil.DownloadStatus.DOWNLOAD.toString());
                }
            }
        }
        //通过本地的状态显示按钮UI
        notifyStatusUI();
    }

    //根据本地保存的下载状态显示按钮和原价
    private void notifyStatusUI() {
        //在本地存储查看下载图谱完成状态
        String str = (String) DownloadStatusUtil.get(mResource.getAtlas_id(), "");
        // Reads paid type from mResource, not mPaidType, so callbacks that set paid type 1 change
        // what the DOWNLOAD branch shows. A stored value matching no branch, such as the empty
        // default, leaves the title as it was and only makes the button visible.
        mDownloadProgressButton.setVisibility(View.VISIBLE);
        int paid_type = mResource.getPaid_type();
        // OPEN: the button offers to open the atlas and the price is hidden.
        if (TextUtils.equals(str, DownloadStatusUtil.DownloadStatus.OPEN.toString())) {
            mDownloadProgressButton.setTitle("打开");
            tv_origin_price.setVisibility(View.GONE);
        } else if (TextUtils.equals(str, DownloadStatusUtil.DownloadStatus.DOWNLOAD.toString())) {//处于未下载状态
            // DOWNLOAD: the price label starts visible and each paid type then decides; a paid
            // type outside 1 to 5 leaves it visible and the title unchanged.
            tv_origin_price.setVisibility(View.VISIBLE);
            switch (paid_type) {
                case 1:
                    tv_origin_price.setVisibility(View.GONE);
                    mDownloadProgressButton.setYun();
                    break;
                // Types 2 and 3 get the same free title; the price label shows only if active info
                // is non-blank after trimming.
                case 2:
                case 3:
                    if (paid_type == 2) {
                        mDownloadProgressButton.setTitle("免费");
                    } else if (paid_type == 3) {
                        mDownloadProgressButton.setTitle("免费");
                    }
                    if (TextUtils.isEmpty(mResource.getActive_info().trim())) {
                        tv_origin_price.setVisibility(View.GONE);
                    } else {
                        tv_origin_price.setVisibility(View.VISIBLE);
                    }
                    break;
                case 4:
                case 5:
                    // Types 4 and 5 are titled "get", with the same non-blank active-info rule for
                    // the price label.
                    mDownloadProgressButton.setTitle("获取");
                    if (TextUtils.isEmpty(mResource.getActive_info().trim())) {
                        tv_origin_price.setVisibility(View.GONE);
                    } else {
                        tv_origin_price.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        } else if (TextUtils.equals(str, DownloadStatusUtil.DownloadStatus.PAUSE.toString())) {
            // PAUSE and PROGRESS redraw progress from the cache file, then force the selection to
            // false or true, overriding the selection setProgress took from the task.
            setProgress();
            mDownloadProgressButton.setSelected(false);
            tv_origin_price.setVisibility(View.GONE);
        } else if (TextUtils.equals(str, DownloadStatusUtil.DownloadStatus.PROGRESS.toString())) {
            setProgress();
            mDownloadProgressButton.setSelected(true);
            tv_origin_price.setVisibility(View.GONE);
        } else if (TextUtils.equals(str, DownloadStatusUtil.DownloadStatus.UPDATE.toString())) {
            // UPDATE, YUN and ERROR each set a fixed button look and hide the price.
            mDownloadProgressButton.setTitle("更新");
            tv_origin_price.setVisibility(View.GONE);
        } else if (TextUtils.equals(str, DownloadStatusUtil.DownloadStatus.YUN.toString())) {
            mDownloadProgressButton.setYun();
            tv_origin_price.setVisibility(View.GONE);
        } else if (TextUtils.equals(str, DownloadStatusUtil.DownloadStatus.ERROR.toString())) {
            mDownloadProgressButton.setTitle("失败");
            tv_origin_price.setVisibility(View.GONE);
        }
    }


    /**
     * 被邀请的人下载图谱
     *
     * @param mResource
     */
    private void invitedDownload(final Resource mResource) {
        // Acts only for paid type 3: it shows a single-button notice dialog that just closes
        // itself. No download request is sent from here; the notice text is hidden when the
        // resource has none.
        if (mResource.getPaid_type() == 3) {
            final AtlasTaskDialog dialog = new AtlasTaskDialog(this,
                    getResources().getString(R.string.atlas_download),
                    mResource.getActive_notice());
            if (TextUtils.isEmpty(mResource.getActive_notice())) {
                dialog.setNoNoTice();
            }
            dialog.setOneBtn();
            dialog.btn_yes.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }


    public static String toHexString(String s) {
        // Appends Integer.toHexString of each char without padding, so lengths vary: "A\n" gives
        // "41a", and "中" gives "4e2d". An empty string returns "".
        String str = "";
        for (int i = 0; i < s.length(); i++) {
            int ch = (int) s.charAt(i);
            String s4 = Integer.toHexString(ch);
            str = str + s4;
        }
        return str;
    }

    private void setProgress() {
        // Recomputes progress from the cached zip, the same way notifyStatus does.
        String fileName = CACHE_PATH + mResource.getAtlas_keyword() + ".zip";
        File cacheFile = new File(fileName);
        boolean isSelected;
        if (cacheFile.exists()) {//未解析的包存在
            DownloadTask downloadTask = DownloadTaskManager.newDownloadTask(this, mResource);
            // Attaches the shared listener so events from a task started on an earlier visit
            // update this screen; isStartDownload is the other place that adds it.
            downloadTask.addListener(onDownloadListener);
            isSelected = !downloadTask.isCancelled();
            mDownloadProgressButton.setSelected(isSelected);
            long xLen = cacheFile.length();//已经下载文件大小
            // An empty size becomes "0", so the percent is 0; e.g. size "4" and a 1048576-byte zip
            // give 25.
            String atlas_size = TextUtils.isEmpty(mResource.getAtlas_size()) ? "0" : mResource.getAtlas_size();
            double vlen = Double.parseDouble(atlas_size) * 1024 * 1024;
            int percent = vlen > 0 ? (int) (xLen * 100 / vlen) : 0; // 百分比
            mDownloadProgressButton.setProgress(percent);
        } else {//未下载完成
            // With no zip, the button shows the cloud state.
            mDownloadProgressButton.setYun();
        }
    }

    /**
     * 获取到id发送请求得到resource
     */
    private void requestData() {
        // With an empty id nothing is sent and the page stays unbound.
        if (!TextUtils.isEmpty(id)) {
            MedicalRequest mRequest = new MedicalRequest<>(ConstantsNew.getUrl("package/get_one_package"),
                    HttpParams.package_get_one_package(id),
                    new TuPuDetailParser(),
                    new ICallBack() {
                        @Override
                        public void onRespose(BaseParser result) {
                            // The raw response is logged before the code is checked, whatever the
                            // code.
                            L.e("PACKAGE_GET_ONE_PACKAGE_URL " + result.getString());
                            String code = result.getCode();
                            // Only code "0" renders; for any other code the screen stays empty. A
                            // null resource still reaches initView, and initData then does
                            // nothing.
                            if (TextUtils.equals(code, "0")) {
                                TuPuDetailParser tuPuDetailParser = (TuPuDetailParser) result;
                                ToolsAtlasDetailActivity.this.mResource = tuPuDetailParser.getResource();
                                if (mResource != null)
                                    ToolsAtlasDetailActivity.this.mPaidType = mResource.getPaid_type();
                                initView();
                                initData();
                            }
                        }
                    });
            HttpUtil.addRequest(mRequest);
        }
    }

    /**
     * 按钮的点击事件
     */
    public void onDownloadClickEvent() {
        // Checks run in order: OPEN opens the atlas even offline; otherwise the network must be up
        // and the user logged in before any download action.
        String atlas_id = mResource.getAtlas_id();
        String status = (String) DownloadStatusUtil.get(atlas_id, "");
        //已下载 -->> 图谱查看
        if (TextUtils.equals(status, DownloadStatusUtil.DownloadStatus.OPEN.toString())) {
            // The drawing board receives the keyword as "resourceName" and the atlas id.
            Intent intent = new Intent(this, A0_DrawingBoardActivity.class);
            intent.putExtra("resourceName", mResource.getAtlas_keyword());//图谱包名称
            intent.putExtra("atlas_id", atlas_id);
            startActivity(intent);
        } else if (!NetworkUtil.isNetWorkAvailable(this)) {
            new ToastView(this, "当前网络不可用，请检查网络设置！").showCenter();
        } else if (UserUtil.checkLogin(this)) {//网络可用时展示逻辑
            DownloadTask downloadTask = DownloadTaskManager.newDownloadTask(this, mResource);
            //下载中则暂停
            if (TextUtils.equals(status, DownloadStatusUtil.DownloadStatus.PROGRESS.toString())) {
                downloadTask.cancel();
                DownloadStatusUtil.put(atlas_id, DownloadStatusUtil.DownloadStatus.PAUSE.toString());
                notifyStatus();
            } else {//下载、暂停、失败三种状态下，点击事件逻辑
                // DOWNLOAD, PAUSE, ERROR and other statuses route by mPaidType; a value outside 1
                // to 5 does nothing.
                switch (mPaidType) {
                    case START_DOWNLOAD://免费
                        startDownload(downloadTask, mResource);
                        break;
                    case SHARE_DOWNLOAD://分享获取
                        shareDownload(mResource);
                        break;
                    case INVITE_DOWNLOAD://被邀请的人下载获取
                        invitedDownload(mResource);
                        break;
                    case JFPOINTS_DOWNLOAD://积分图谱
                    case MONEY_DOWNLOAD://金额图谱
                        judgeLimiteBuy(mResource);
                        break;
                }
            }
        }
    }

    /**
     * 判断是否限制购买
     */
    private void judgeLimiteBuy(final Resource mResource) {
        // An over_device_id of "1" shows the device-limit dialog, whose buy-again button leads
        // into the same purchase flow; any other value goes straight to purchase.
        if (TextUtils.equals(mResource.getOver_device_id(), "1")) {//超出限制
            final MyDialog limitDialog = new MyDialog(this, "图谱使用已经超限", "您的帐号只允许在两部手机上使用。如果您想在本部手机上使用需要再次购买。");
            limitDialog.negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {//取消
                    limitDialog.dismiss();
                }
            });
            limitDialog.positive.setText("再次购买");
            limitDialog.positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {//再次购买
                    limitDialog.dismiss();
                    purchaseAtlas3way(mResource);
                }
            });
            limitDialog.show();
        } else {//没有超出限制
            purchaseAtlas3way(mResource);
        }
    }

    /**
     * 3种购买方式请求
     */
    private void purchaseAtlas3way(final Resource mResource) {
        // Request body is {"uid": ...}; a JSONException is only printed, and the request is sent
        // anyway.
        JSONObject object = new JSONObject();
        try {
            object.put("uid", UserData.getUid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SimpleRequest mRequest = new SimpleRequest("user/get_jfpoints_balance",
                object,
                new ParseUserPointsAndBalance(), new ICallBack() {

            @Override
            public void onRespose(BaseParser result) {
                String code = result.getCode();
                // On "0" the returned points are stored in UserData, where isEnoughJFPoint and
                // isStartDownload read them; the choice dialog then opens. Other codes show the
                // server tips.
                if (TextUtils.equals(code, "0")) {
                    UserPointAndBalanceBean bean = ((ParseUserPointsAndBalance) result).getUserPointAndBalanceBean();
                    UserData.setJfpoints(bean.getJfpoints());
                    if (null == mChoiceDialog) {
                        mChoiceDialog = new PurchaseAtlasDialog(ToolsAtlasDetailActivity.this, mResource, bean);
                        mChoiceDialog.setAtlasChoiceDownLoadListener(callback);
                    }
                    mChoiceDialog.show();
                } else {
                    new ToastView(result.getTips()).show();
                }
            }
        });
        HttpUtil.addRequest(mRequest);
    }


    /**
     * 检验认证信息
     */
    private boolean checkVerifyStatus(Resource item) {
        // Returns true only when jfpoints is non-empty, the verify status is not "2", and either
        // thread "-1" has status "5" or another thread has status "3". In every other case it
        // returns false, after possibly starting a download, toasting or showing the verify
        // dialog.
        String jfpoints = item.getJfpoints();
        if (!TextUtils.isEmpty(jfpoints)) {
            String thread = UserData.getUserInfoDetail(this).getThread();
            String status = UserData.getVerifyStatus();//认证状态
            DownloadTask downloadTask = DownloadTaskManager.newDownloadTask(this, item);
            if ((TextUtils.equals(thread, "-1") && (TextUtils.equals(status, "5")))
                    || (TextUtils.equals(status, "3") && !TextUtils.equals(thread, "-1"))
                    || TextUtils.equals(status, "2")) {
                if (TextUtils.equals(status, "2")) {
                    // Status "2" downloads only if the part count is positive (e.g. "1");
                    // otherwise it toasts that approval is pending.
                    if (Float.valueOf(item.getDownload_part_count()) > 0) {
                        downloadTask.download();
                        DownloadStatusUtil.put(item.getAtlas_id(), DownloadStatusUtil.DownloadStatus.PROGRESS.toString());
                        notifyStatus();//更新本地状态
                    } else {
                        new ToastView("您的认证信息已经提交，审核通过之后方能下载。").showCenter();
                    }
                } else
                    return true;
            } else {
                // Unverified users may still download when parts remain; otherwise the verify
                // dialog text depends on whether their points cover the cost.
                if (Float.valueOf(item.getDownload_part_count()) > 0) {//能否免费下载本次
                    downloadTask.download();
                    DownloadStatusUtil.put(item.getAtlas_id(), DownloadStatusUtil.DownloadStatus.PROGRESS.toString());
                    notifyStatus();//更新本地状态
                } else
                    showVerifyDialog(isEnoughJFPoint(jfpoints));
            }
        }
        return false;
    }


    private void startDownload(DownloadTask downloadTask, Resource mResource) {//免费图谱请求接口
        // Asks the server with START_DOWNLOAD; the task itself starts only in isStartDownload,
        // after a "0" response.
        packgeDownLoadRequest(mResource, START_DOWNLOAD);
    }


    /**
     * 分享图谱步骤:
     * 判断当前可下载包
     */
    private void shareDownload(final Resource mResource) {
        // Any share count above 0 allows the free request. Otherwise a dialog offers sharing to
        // WeChat favorites, and the receiver's count increment lets the next click take the
        // request path.
        int shareCount = mResource.getShare_count();//后台返回的分享次数
        boolean isShared = false;
        if (shareCount > 0)
            isShared = true;
        if (isShared)
            packgeDownLoadRequest(mResource, START_DOWNLOAD);
        else {
            String title = "提示";
            String describe = getString(R.string.share_free_tips);
            final MyDialog dialog = new MyDialog(this, title, describe);
            dialog.positive.setText("去分享");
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
                    if (mResource == null) {
                        new ToastView("你分享的资源不存在或已失效。").showCenter();
                    } else {
                        Share share = new Share(ToolsAtlasDetailActivity.this);
                        share.setTupuDescribe(mResource.getShare_desc());
                        share.setTupuImgUrl(mResource.getAtlas_icon());
                        share.setShareUrl(mResource.getShare_url());
                        share.setShareId(mResource.getAtlas_id());
                        share.shareWechatFavorite();
                    }
                }
            });
            dialog.show();
        }
    }

    /**
     * 积分图谱下载
     *
     * @param mResource
     */
    private void jfPointsDownload(final Resource mResource) {
        // A cost that is non-empty and not "0" after trimming needs enough points and a
        // confirmation; an empty or "0" cost requests at once. "0.0" is not equal to "0", so it
        // still goes through the balance check.
        if (!TextUtils.isEmpty(mResource.getJfpoints()) &&
                !"0".equals(mResource.getJfpoints().trim())) {
            if (!isEnoughJFPoint(mResource.getJfpoints())) {
                showJFNotEnoughDialog();
            } else {
                String describe = "您确认消费" + mResource.getJfpoints()
                        + "铜币下载【" + mResource.getAtlas_name()
                        + "】";
                final MyDialog dialog = new MyDialog(this, "温馨提醒", describe);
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
                        packgeDownLoadRequest(mResource, JFPOINTS_DOWNLOAD);
                        // Set after the request is queued; a later DOWNLOAD status for this
                        // Resource then shows the cloud state instead of a price.
                        mResource.setPaid_type(1);
                    }
                });
                dialog.show();
            }
        } else
            packgeDownLoadRequest(mResource, JFPOINTS_DOWNLOAD);
    }

    /**
     * 判断积分是否足够
     *
     * @return
     */
    private boolean isEnoughJFPoint(String needJFPoint) {
        // Requires strictly more points than the cost: cost "50" with balance "50" is false, and
        // balance "50.5" is true. Empty values count as 0, and non-numeric ones throw
        // NumberFormatException.
        String consume = TextUtils.isEmpty(needJFPoint) ? "0" : needJFPoint;
        float consumeJFPoint = Float.valueOf(consume);
        String userJFPoint = TextUtils.isEmpty(UserData.getJfpoints()) ? "0" : UserData.getJfpoints();
        float longJFPoint = Float.valueOf(userJFPoint);
        return (longJFPoint > consumeJFPoint);
    }

    /**
     * 积分不足
     */
    private void showJFNotEnoughDialog() {
        // Kept in the shared dialog field, which the listeners read to dismiss it; the positive
        // button opens the points-rules help page in the common web view.
        dialog = new MyDialog(this, "铜币不足！", "去看看如何赚铜币吧！");
        dialog.negative.setText("下次再说");
        dialog.positive.setText("看铜币规则");
        dialog.positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                JumpUtil.startCommonWebViewNoIntegral(ToolsAtlasDetailActivity.this, "成长说明", "http://www.atlas-help.example/help/help_show/1050");
            }
        });
        dialog.negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Maps task events to the stored status: success stores OPEN; start and loading store
     * PROGRESS; failure and cancel store PAUSE.
     */
    private DownloadTask.OnDownloadListener onDownloadListener = new DownloadTask.OnDownloadListener() {

        @Override
        public void onSuccess(ResponseInfo<File> responseInfo) {
            mDownloadProgressButton.setTitle("打开");
            tv_origin_price.setVisibility(View.GONE);
            DownloadStatusUtil.put(mResource.getAtlas_id(), DownloadStatusUtil.DownloadStatus.OPEN.toString());
        }

        @Override
        public void onStart() {
            mDownloadProgressButton.setSelected(true);
            DownloadStatusUtil.put(mResource.getAtlas_id(), DownloadStatusUtil.DownloadStatus.PROGRESS.toString());
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            // Progress is computed in long before the cast, e.g. 3000000 of 12000000 gives 25; a
            // zero total gives 0.
            int percent = total > 0 ? (int) (current * 100 / total) : 0;
            mDownloadProgressButton.setProgress(percent);
            DownloadStatusUtil.put(mResource.getAtlas_id(), DownloadStatusUtil.DownloadStatus.PROGRESS.toString());
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            mDownloadProgressButton.setTitle("失败");
            tv_origin_price.setVisibility(View.GONE);
            // Shows the failure title but stores PAUSE, not ERROR, so on a later visit
            // notifyStatusUI draws it as paused progress.
            DownloadStatusUtil.put(mResource.getAtlas_id(), DownloadStatusUtil.DownloadStatus.PAUSE.toString());
        }

        @Override
        public void onCancel() {
            // Flips the current selection rather than setting a fixed value.
            boolean isSelected = mDownloadProgressButton.isSelected();
            mDownloadProgressButton.setSelected(!isSelected);
            DownloadStatusUtil.put(mResource.getAtlas_id(), DownloadStatusUtil.DownloadStatus.PAUSE.toString());
        }
    };

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String shareId = intent.getStringExtra("shareId");
            // Only a matching action with a non-empty shareId equal to this atlas id counts; each
            // such broadcast adds one to the share count on mResource.
            if (TextUtils.equals(action, "share_tupu_details") && !TextUtils.isEmpty(shareId)) {
                if (TextUtils.equals(mResource.getAtlas_id(), shareId)) {
                    mResource.setShare_count(mResource.getShare_count() + 1);
                }
            }
        }
    };


    //点击事件
    @Override
    public void onClick(View v) {
        // The download button needs a logged-in user before onDownloadClickEvent runs, which
        // checks login again itself; back finishes this screen.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.dpb_button:
                if (UserUtil.checkLogin(this)) {
                    onDownloadClickEvent();
                }
                break;
            case R.id.ll_back:
                finish();
                break;
            case R.id.tvTitleBtnRightButton://分享图谱
                // The title share button opens the share panel.
                gotoShareTupu();
                break;
        }
    }

    /**
     * The preview URLs, set in initData and read by both the adapter and the tap listener.
     */
    private List<String> imgs_preview;
    /**
     * Page count read by getCount and the index text; it stays 3 until initData sets the real
     * count.
     */
    private int TOTAL_COUNT = 3;
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Each page's tag is its position, so the full-screen viewer opens at the tapped image
            // with the whole list; the list must be an ArrayList for the cast, or a
            // ClassCastException follows.
            if ((imgs_preview == null) || (imgs_preview.size() == 0)) {
                return;
            }
            int index = (Integer) view.getTag();
            Intent intent = new Intent(ToolsAtlasDetailActivity.this, ViewPagerMulTiActivity.class);
            intent.putExtra("pos", index);
            intent.putStringArrayListExtra("list", (ArrayList<String>) imgs_preview);
            startActivity(intent);
        }
    };

    /**
     * Builds one ImageView per preview URL on demand, tagged with its position for
     * onClickListener.
     */
    class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return TOTAL_COUNT;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The ImageView returned by instantiateItem is its own page key.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(ToolsAtlasDetailActivity.this);
            ImageLoader.getInstance().displayImage(imgs_preview.get(position), imageView, AppUtils.options);
            // Inserted at child index 0; the page is found by its key, not by its child order.
            container.addView(imageView, 0);
            imageView.setTag(position);
            imageView.setOnClickListener(onClickListener);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((ImageView) object);
        }
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            // Shows a 1-based index over TOTAL_COUNT: position 2 of 5 reads "3/5".
            indexText.setText((position + 1) + "/" + TOTAL_COUNT);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
            // Redraws the container while scrolling, so neighbouring pages it shows stay in step
            // with the pager.
            if (null != viewPagerContainer) {
                viewPagerContainer.invalidate();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * 请求图谱下载的接口
     *
     * @param mResource
     * @param download
     */
    private void packgeDownLoadRequest(final Resource mResource, int download) {
        // Sends the atlas id and download kind to "package/start_download". On "0" it always calls
        // isStartDownload with true; any other code only shows the server tips.
        MedicalRequest mRequest = new MedicalRequest(ConstantsNew.getUrl("package/start_download"),
                HttpParams.getRequestJsonString("package/start_download", HttpParams.isCanDownload(mResource.getAtlas_id(), download)),
                new BaseParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser result) {
                String tip = result.getTips();
                if (TextUtils.equals(result.getCode(), "0")) {
                    isStartDownload(mResource, true, tip);
                } else {
                    new ToastView(tip).showCenter();
                }
            }
        });
        HttpUtil.addRequest(mRequest);
    }

    /**
     * 显示分享页面
     */
    private void gotoShareTupu() {
        // The share carries the atlas id; the receiver compares a broadcast shareId with this same
        // id to count shares.
        if (mResource == null) {
            new ToastView("你分享的资源不存在或已失效。").showCenter();
        } else {
            Share share = new Share(this);
            share.setTupuDescribe(mResource.getShare_desc());
            share.setTupuImgUrl(mResource.getAtlas_icon());
            share.setShareUrl(mResource.getShare_url());
            share.setShareId(mResource.getAtlas_id());
            share.showTupuShare();
        }
    }


    /**
     * This file's only caller, packgeDownLoadRequest, passes true. In the false branch, thread
     * "-1" accepts verify status "5" and other threads accept "3"; any other status opens the
     * verify dialog instead of the tips toast.
     */
    private void isStartDownload(Resource resource, Boolean res, String tips) {
        if (res) {
            DownloadTask downloadTask = DownloadTaskManager.newDownloadTask(this, resource);
            // A new download starts only if the task never started or was cancelled. An existing
            // running task produces a toast and is stored as PROGRESS.
            if (!downloadTask.isStarted() || downloadTask.isCancelled()) {//任务未开始或已取消时直接下载
                downloadTask.download();
                downloadTask.addListener(onDownloadListener);
                //自动扣除积分
                float jf = Float.valueOf(TextUtils.isEmpty(resource.getJfpoints()) ? "0" : resource.getJfpoints());
                float userJF = Float.valueOf(TextUtils.isEmpty(UserData.getJfpoints()) ? "0" : UserData.getJfpoints());
                float lastPoints = userJF - jf;
                UserData.setJfpoints(String.valueOf(lastPoints));
                DownloadStatusUtil.put(resource.getAtlas_id(), DownloadStatusUtil.DownloadStatus.PROGRESS.toString());
                notifyStatusUI();
            } else {
                ToastView toastView = new ToastView(getApplicationContext(), "该任务已经存在,请勿重复添加");
                toastView.showCenter();
                DownloadStatusUtil.put(resource.getAtlas_id(), DownloadStatusUtil.DownloadStatus.PROGRESS.toString());
                notifyStatusUI();
            }
        } else {
            String threadId = UserData.getThreadId();
            String verify_status = UserData.getVerifyStatus();
            if (TextUtils.equals(threadId, "-1")) {
                if (!TextUtils.equals(verify_status, "5")) {
                    //二次验证
                    new VerifyDialog(this, R.style.dialog).show();
                } else {
                    new ToastView(tips).showCenter();
                }
            } else {
                if (!TextUtils.equals(verify_status, "3")) {
                    //二次验证
                    new VerifyDialog(this, R.style.dialog).show();
                } else {
                    new ToastView(tips).showCenter();
                }
            }
        }
    }

    /**
     * 显示认证弹窗
     *
     * @param isEnough
     */
    private void showVerifyDialog(boolean isEnough) {
        String title, describe;
        // Both cases use the same title; only the text differs by whether points cover the cost,
        // and the positive button opens verification.
        if (isEnough) {
            title = "尚未认证！";
            describe = "认证成为实名医师，即可下载";
        } else {
            title = "尚未认证！";
            describe = "认证成为实名医师，首次即送100铜币";
        }
        dialog = new MyDialog(this, title, describe);
        dialog.negative.setText("下次再说");
        dialog.positive.setText("立即认证");
        dialog.positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                JumpUtil.intentVerifyInfoFragment(ToolsAtlasDetailActivity.this);
            }
        });
        dialog.negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the share receiver registered in initData.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }


    @Override
    public void finish() {
        super.finish();
        // When opened with fromType "push", the main screen intent with argument 1 starts right
        // after this one finishes.
        if (TextUtils.equals(mType, "push")) {//区分是否为推送
            startActivity(JumpUtil.getIntentMain(this, 1));
        }
    }

}
