/*
 * Backs a list of atlas resources in which each row shows a name, size, icon and a download
 * button. The button's look is driven by a status string stored per atlas id in
 * DownloadStatusUtil. initItemStatus derives that status from storage: an unpacked data folder
 * means OPEN, and a partial cache zip means YUN unless the row is already PAUSE or PROGRESS.
 * setStatus then maps the status onto the row's views. On a click, OPEN launches the drawing board
 * and PROGRESS pauses; any other status goes through the free, share, invite or points flow chosen
 * by paid_type, and those flows end in packgeDownLoadRequest, whose success reply starts the
 * DownloadTask. The task listener writes status back and calls notifyDataSetChanged, so getView
 * re-renders every row from the shared status store.
 */
package com.ralmetix.medicalimaging.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.core.android.utils.NetworkUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.A0_DrawingBoardActivity;
import com.ralmetix.medicalimaging.activity.usercenter.ToolsAtlasDetailActivity;
import com.ralmetix.medicalimaging.bean.Resource;
import com.ralmetix.medicalimaging.bean.UserPointAndBalanceBean;
import com.ralmetix.medicalimaging.bean.isearch.HomePageResponseData;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.newversion.util.HomePageCacheUtil;
import com.ralmetix.medicalimaging.parse.ParseUserPointsAndBalance;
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
import com.ralmetix.medicalimaging.utils.DownloadStatusUtil;
import com.ralmetix.medicalimaging.utils.SDCardUtils;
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
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图谱列表适配器
 */
public class AtlasListAdapter extends BaseAdapter {

    /**
     * Backing list, held by reference. It may be null, and getCount then reports zero rows.
     * getItem does not check for null, so rows are only bound once a list has been set.
     */
    private List<Resource> mDataList;
    private Context mContext;
    /**
     * Built on the first successful balance response. Later purchases reuse it and refresh its
     * contents with setData instead of creating a new dialog.
     */
    private PurchaseAtlasDialog mChoiceDialog;


    /**
     * An unpacked atlas lives in a folder under this path, named by toHexString of its keyword. If
     * that folder exists, initItemStatus marks the atlas OPEN.
     */
    private static final String DATA_PATH = SDCardUtils.getSDCardPath() + "QingYingYiXueSystem/data" + File.separator;
    /**
     * Partial downloads sit here as "<keyword>.zip". initItemStatus compares the zip's length with
     * the declared size to show resumed progress, and showDownFailDialog deletes the zip on
     * failure.
     */
    private static final String CACHE_PATH = SDCardUtils.getSDCardPath() + "QingYingYiXueSystem/cache/";
    /**
     * The same codes serve as Resource paid_type values in the click switch and setStatus, and as
     * the downloadType passed to HttpParams.isCanDownload for the start_download request.
     */
    public static final int START_DOWNLOAD = 1;
    public static final int SHARE_DOWNLOAD = 2;
    public static final int INVITE_DOWNLOAD = 3;
    public static final int JFPOINTS_DOWNLOAD = 4;
    public static final int MONEY_DOWNLOAD = 5;
    /**
     * Receives the purchase dialog's choice. The points choice goes through jfPointsDownload's
     * confirmation. The other three set paid_type to 1 on the local Resource and request the
     * download as MONEY_DOWNLOAD. That is why a purchased item later renders as free in setStatus.
     */
    PurchaseAtlasDialog.AtlasChoiceDownLoadCallback callback = new PurchaseAtlasDialog.AtlasChoiceDownLoadCallback() {
        @Override
        public void useIntegralBuy(Resource res) {
            jfPointsDownload(res);
        }

        @Override
        public void useWalletBuy(Resource res) {
            res.setPaid_type(1);
            packgeDownLoadRequest(res, MONEY_DOWNLOAD);
        }

        @Override
        public void useAlipayBuy(Resource res) {
            res.setPaid_type(1);
            packgeDownLoadRequest(res, MONEY_DOWNLOAD);
        }

        @Override
        public void wechatBuy(Resource res) {
            res.setPaid_type(1);
            packgeDownLoadRequest(res, MONEY_DOWNLOAD);
        }
    };
    /**
     * Caches a row's child views. It is stored as the convertView tag, so recycled rows skip
     * findViewById.
     */
    private static class AtlasHolder {

        private ImageView iv_icon;
        private TextView tv_title;
        private TextView tv_size;
        private TextView tv_origin_price;
        private DownloadProgressButton btn_download;

        /**
         * Task for the atlas currently bound to this row. addDownLoadListener reassigns it on
         * every bind, and the failure and cancel callbacks read it.
         */
        private DownloadTask mTask;

        public AtlasHolder(View view) {
            iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_size = (TextView) view.findViewById(R.id.tv_size);
            tv_origin_price = (TextView) view.findViewById(R.id.tv_origin_price);
            btn_download = (DownloadProgressButton) view.findViewById(R.id.dpb_button);
        }
    }



    /**
     * With this constructor the list stays null, so the adapter shows zero rows until setDataList
     * is called.
     */
    public AtlasListAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public AtlasListAdapter(Context mContext, List<Resource> mDataList) {
        this.mContext = mContext;
        this.mDataList = mDataList;
    }

    /**
     * Keeps the caller's list object itself rather than a copy, so later edits to that list appear
     * after the next notifyDataSetChanged.
     */
    public void setDataList(List<Resource> mDataList) {
        this.mDataList = mDataList;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataList != null ? mDataList.size() : 0;
    }

    @Override
    public Resource getItem(int i) {
        return mDataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift whenever items are inserted or removed.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        AtlasHolder mHolder = null;
        if (convertView == null) {
            // Passing false for attachToRoot lets the parent's layout params apply while leaving
            // the ListView to attach the row itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_atlas_list2, viewGroup, false);
            mHolder = new AtlasHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (AtlasHolder) convertView.getTag();
        }
        // Binding runs for fresh and recycled rows alike. Every view and listener is reset, so a
        // recycled row never keeps the previous atlas's state.
        bindData(position, mHolder);
        return convertView;
    }

    private void bindData(int position, AtlasHolder mHolder) {

        final Resource mResource = getItem(position);
        mHolder.tv_title.setText(mResource.getAtlas_name());
        // The size can arrive empty or as the literal text "null"; both display as 0MB.
        if (!TextUtils.isEmpty(mResource.getAtlas_size()) && !TextUtils.equals("null", mResource.getAtlas_size())) {
            mHolder.tv_size.setText("大小:" + mResource.getAtlas_size() + "MB");
        } else {
            mHolder.tv_size.setText("大小:0MB");
        }
        ImageLoader.getInstance().displayImage(mResource.getAtlas_icon(), mHolder.iv_icon, AppUtils.connerOptions);

        // Status must be derived before the click listener is set, because the click handler reads
        // the stored status to decide what to do.
        initItemStatus(mHolder, mResource);

        // Registers progress callbacks on the task for this atlas. They update this holder's views
        // and the shared status.
        addDownLoadListener(mHolder, mResource);

        mHolder.btn_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The handler does nothing unless checkLogin returns true.
                if (UserUtil.checkLogin(mContext)) {
                    String id = mResource.getAtlas_id();
                    // The status is read at click time, not captured at bind time. Any change made
                    // by listener callbacks since the last bind is therefore honoured.
                    final String status = (String) DownloadStatusUtil.get(id, "");
                    // An already unpacked atlas opens straight away, with no network check. The
                    // keyword and id are passed so the drawing board can locate it.
                    if (TextUtils.equals(status, DownloadStatusUtil.DownloadStatus.OPEN.toString())) {
                        Intent intent = new Intent(mContext, A0_DrawingBoardActivity.class);
                        intent.putExtra("resourceName", mResource.getAtlas_keyword());
                        intent.putExtra("atlas_id", id);
                        mContext.startActivity(intent);
                    } else {
                        // Every path other than opening needs a server request or a running
                        // download, so it stops here when offline.
                        if (!NetworkUtil.isNetWorkAvailable(mContext)) {
                            new ToastView(mContext, "当前网络不可用，请检查网络设置！").showCenter();
                            return;
                        }
                        if (UserUtil.checkLogin(mContext)) {
                            DownloadTask task = DownloadTaskManager.newDownloadTask(mContext, mResource);
                            // A click during PROGRESS acts as pause: the task is cancelled, PAUSE
                            // is recorded, and the list re-renders. A PAUSE status falls through
                            // to the paid_type switch, so resuming sends a fresh start_download
                            // request.
                            if (TextUtils.equals(status, DownloadStatusUtil.DownloadStatus.PROGRESS.toString())) {
                                task.cancel();
                                DownloadStatusUtil.put(id, DownloadStatusUtil.DownloadStatus.PAUSE.toString());
                                notifyDataSetChanged();
                            } else {
                                int paid_type = mResource.getPaid_type();
                                // Dispatches on how the atlas is obtained. For example, paid_type
                                // 4 first goes through the device limit check and then the
                                // purchase dialog, while paid_type 1 requests the download at
                                // once.
                                switch (paid_type) {
                                    case START_DOWNLOAD://免费
                                        startDownload(mResource);
                                        break;
                                    case SHARE_DOWNLOAD://分享
                                        shareDownload(mResource);
                                        break;
                                    case INVITE_DOWNLOAD://邀请
                                        invitedDownload(mResource);
                                        break;
                                    case JFPOINTS_DOWNLOAD://积分
                                        judgeLimiteBuy(mResource);
                                        break;
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 判断超过上限
     *
     * @param mResource
     */
    private void judgeLimiteBuy(final Resource mResource) {
        // The server sends "1" when the account has reached its device limit. The dialog then
        // offers a repurchase. Both that path and the under-limit path lead to purchaseAtlas3way.
        String over_device_id = mResource.getOver_device_id();
        if (TextUtils.equals(over_device_id, "1")) {//图谱使用已经超限
            final MyDialog limitDialog = new MyDialog(mContext, "图谱使用已经超限", "您的帐号只允许在两部手机上使用。如果您想在本部手机上使用需要再次购买。");
            limitDialog.negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    limitDialog.dismiss();
                }
            });
            limitDialog.positive.setText("再次购买");
            limitDialog.positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    limitDialog.dismiss();
                    purchaseAtlas3way(mResource);
                }
            });
            limitDialog.show();
        } else {//图谱使用没有超限
            purchaseAtlas3way(mResource);
        }
    }

    /**
     * Fetches the user's current points and balance before showing the purchase dialog, so the
     * dialog works from fresh figures. On reply code "0", the points are also written to UserData,
     * which isEnoughJFPoint reads later.
     */
    private void purchaseAtlas3way(final Resource mResource) {
        JSONObject param = new JSONObject();
        try {
            param.put("uid", UserData.getUid());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        SimpleRequest mRequest = new SimpleRequest("user/get_jfpoints_balance", param, new ParseUserPointsAndBalance(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                // The reply arrives asynchronously. The dialog is only built while mContext is
                // non-null, and any non-zero code shows the server's tip instead.
                if (mContext != null) {
                    if (TextUtils.equals(parser.getCode(), "0")) {
                        UserPointAndBalanceBean balanceBean = ((ParseUserPointsAndBalance) parser).getUserPointAndBalanceBean();
                        UserData.setJfpoints(balanceBean.getJfpoints());
                        if (mChoiceDialog == null) {
                            mChoiceDialog = new PurchaseAtlasDialog(mContext, mResource, balanceBean);
                        } else {
                            mChoiceDialog.setData(balanceBean, mResource);
                        }
                        // The listener is set on every show, so a reused dialog still routes its
                        // choices to callback.
                        mChoiceDialog.setAtlasChoiceDownLoadListener(callback);
                        mChoiceDialog.show();
                    } else {
                        new ToastView(parser.getTips()).show();
                    }
                }
            }
        });
        HttpUtil.addRequest(mRequest);
    }

    /**
     * Shared by showJFNotEnoughDialog and showVerifyDialog. Each call replaces it, and their click
     * handlers dismiss whichever dialog is stored when the click happens.
     */
    private MyDialog dialog;

    //验证信息
    private boolean checkVerifyStatus(Resource item) {
        boolean isVerified = false;
        String jf = item.getJfpoints();
        if (!TextUtils.isEmpty(jf)) {
            String thread = UserData.getUserInfoDetail(mContext).getThread();
            String verifyStatus = UserData.getVerifyStatus();

            DownloadTask task = DownloadTaskManager.newDownloadTask(mContext, item);

            if (TextUtils.equals(thread, "-1") && TextUtils.equals(verifyStatus, "5") ||
                    TextUtils.equals(verifyStatus, "3") && !TextUtils.equals(thread, "-1") ||
                    TextUtils.equals(verifyStatus, "2")) {
                if (TextUtils.equals(verifyStatus, "2")) {//审核中
                    //免费 || 剩余图谱
                    if (Float.valueOf(item.getDownload_part_count()) > 0) {
                        task.download();
                        DownloadStatusUtil.put(item.getAtlas_id(), DownloadStatusUtil.DownloadStatus.PROGRESS.toString());
                        notifyDataSetChanged();
                    } else {
                        new ToastView("您的认证信息已经提交，审核通过之后方能下载。").showCenter();
                    }
                } else {//通过认证 true
                    isVerified = true;
                }
            } else {
                if (Float.valueOf(item.getDownload_part_count()) > 0) {
                    task.download();
                    DownloadStatusUtil.put(item.getAtlas_id(), DownloadStatusUtil.DownloadStatus.PROGRESS.toString());
                    notifyDataSetChanged();
                } else {
                    showVerifyDialog(isEnoughJFPoint(jf));
                }
            }
        }
        return isVerified;
    }

    /**
     * Empty values on either side count as "0". The balance must be strictly greater than the
     * cost: a cost of 50 against a balance of 50 returns false. Non-numeric text makes
     * Float.valueOf throw NumberFormatException.
     */
    private boolean isEnoughJFPoint(String jf) {

        float jfpoints = Float.valueOf(TextUtils.isEmpty(jf) ? "0" : jf);
        float myJF = Float.valueOf(TextUtils.isEmpty(UserData.getJfpoints()) ? "0" : UserData.getJfpoints());
        if (myJF > jfpoints) {
            return true;
        } else {
            return false;
        }
    }

    private void startDownload(Resource mResource) {
        packgeDownLoadRequest(mResource, START_DOWNLOAD);
    }

    /**
     * An empty or zero cost skips confirmation and requests the download directly. Any other cost
     * first needs enough points (see isEnoughJFPoint), and then an explicit confirm in a dialog
     * naming the cost and the atlas.
     */
    private void jfPointsDownload(final Resource mResource) {
        String jfPoint = mResource.getJfpoints();

        if (TextUtils.isEmpty(jfPoint) || "0".equals(jfPoint.trim())) {
            packgeDownLoadRequest(mResource, JFPOINTS_DOWNLOAD);
        } else {//大于0
            boolean enoughJFPoint = isEnoughJFPoint(mResource.getJfpoints());
            if (!enoughJFPoint) {//积分不足
                // Shows the not-enough-points dialog instead of a purchase.
                showJFNotEnoughDialog();
            } else {
                String dialogTip = "您确认消费" + mResource.getJfpoints() + "铜币下载【" + mResource.getAtlas_name() + "】";
                final MyDialog dialog = new MyDialog(mContext, "温馨提醒", dialogTip);
                dialog.negative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.positive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The request runs asynchronously. paid_type and the local balance change
                        // right after it is queued, without waiting for the reply. For a balance
                        // of 120 and a cost of 50, UserData ends up holding "70.0".
                        dialog.dismiss();
                        packgeDownLoadRequest(mResource, JFPOINTS_DOWNLOAD);
                        mResource.setPaid_type(1);
                        float jf = Float.valueOf(mResource.getJfpoints());
                        float userJF = Float.valueOf(UserData.getJfpoints());
                        float lastPoints = userJF - jf;
                        // String.valueOf on a float always yields a decimal form such as "70.0".
                        // isEnoughJFPoint parses that back with Float.valueOf.
                        UserData.setJfpoints(String.valueOf(lastPoints));
                    }
                });
                dialog.show();

            }
        }
    }

    /**
     * show 积分不足
     */
    private void showJFNotEnoughDialog() {
        // Kept in the shared field so the click handlers below dismiss this dialog.
        dialog = new MyDialog(mContext, "铜币不足！", "去看看如何赚铜币吧！");
        dialog.negative.setText("下次再说");
        dialog.positive.setText("看铜币规则");
        dialog.positive.setOnClickListener(new View.OnClickListener() {//铜币规则
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The positive button closes the dialog and opens the points rules page in the
                // app's web view.
                JumpUtil.startCommonWebViewNoIntegral(mContext, "成长说明", "http://www.atlas-help.example/help/help_show/1050");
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
     * 下载请求
     *
     * @param item         图谱包详情
     * @param downloadType 下载类型
     */
    private void packgeDownLoadRequest(final Resource item, int downloadType) {


        // HttpParams packs the atlas id and downloadType into the start_download body. A reply
        // code of "0" hands the item to isStartDownload with isVerified true; any other code only
        // shows the server's tip.
        MedicalRequest request = new MedicalRequest<>(ConstantsNew.getUrl("package/start_download"),
                HttpParams.getRequestJsonString("package/start_download",
                        HttpParams.isCanDownload(item.getAtlas_id(), downloadType)),
                new BaseParser(),
                new ICallBack() {
                    @Override
                    public void onRespose(BaseParser parser) {
                        String tip = parser.getTips();
                        if (TextUtils.equals(parser.getCode(), "0")) {
                            isStartDownload(item, true, tip);
                        } else {
                            new ToastView(tip).showCenter();
                        }
                    }
                });
        HttpUtil.addRequest(request);
    }

    /**
     * 分享的下载逻辑
     */
    public void downloadResource(String shareId) {
        // Linear search for the atlas whose id equals shareId; only the first match is requested,
        // as START_DOWNLOAD. An empty shareId matches nothing. mDataList must already be set.
        Resource resource = null;
        for (int i = 0; i < mDataList.size(); i++) {
            resource = mDataList.get(i);
            if (resource != null && !TextUtils.isEmpty(shareId)
                    && TextUtils.equals(shareId, resource.getAtlas_id())) {
                packgeDownLoadRequest(resource, START_DOWNLOAD);
                break;
            }

        }

    }

    /**
     * 是否开始下载
     *
     * @param resource               图谱
     * @param isVerified             是否认证
     * @param tips                    认证失败原因
     */
    private void isStartDownload(Resource resource, Boolean isVerified, String tips) {
        // A task that has started and is not cancelled is not queued a second time: the user is
        // told, PAUSE is recorded, and the list re-renders. Otherwise the download starts and
        // PROGRESS is recorded; the row is redrawn by the listener's progress callbacks.
        if (isVerified) {
            DownloadTask task = DownloadTaskManager.newDownloadTask(mContext, resource);
            if (task.isStarted() && !task.isCancelled()) {
                ToastView toast = new ToastView(mContext, "该任务已经存在,请勿重复添加");
                toast.showCenter();
                DownloadStatusUtil.put(resource.getAtlas_id(), DownloadStatusUtil.DownloadStatus.PAUSE.toString());
                notifyDataSetChanged();
            } else {
                task.download();
                DownloadStatusUtil.put(resource.getAtlas_id(), DownloadStatusUtil.DownloadStatus.PROGRESS.toString());
            }
        } else {
            // With thread id "-1", verify status "5" counts as the expected state; otherwise "3"
            // does. The expected state shows the server's tip, and any other status opens
            // VerifyDialog.
            String verifyStatus = UserData.getVerifyStatus();
            if (TextUtils.equals(UserData.getThreadId(), "-1")){

                if (!TextUtils.equals(verifyStatus, "5")) {//未认证 弹出认证对话框
                    VerifyDialog verifyDialog = new VerifyDialog(mContext, R.style.dialog);
                    verifyDialog.show();
                } else {//驳回或异常
                    new ToastView(tips).showCenter();
                }
            }else {
                if (!TextUtils.equals(verifyStatus, "3")) {//未认证 弹出认证对话框
                    VerifyDialog verifyDialog = new VerifyDialog(mContext, R.style.dialog);
                    verifyDialog.show();
                } else {//驳回或异常
                    new ToastView(tips).showCenter();
                }
            }

        }
    }


    private void invitedDownload(final Resource mResource) {

        // Acts only on items whose paid_type is 3. Confirming opens the detail screen with the
        // Resource itself passed as the "resource" extra.
        if (mResource.getPaid_type() == 3) {
            final AtlasTaskDialog dialog = new AtlasTaskDialog(mContext, "图谱分享", mResource.getActive_notice());
            // With no notice text, setNoNoTice is called on the dialog.
            if (TextUtils.isEmpty(mResource.getActive_notice())) {
                dialog.setNoNoTice();
            }
            dialog.btn_yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent detailIntent = new Intent(mContext, ToolsAtlasDetailActivity.class);
                    detailIntent.putExtra("resource", mResource);
                    mContext.startActivity(detailIntent);
                    dialog.dismiss();
                }
            });
            dialog.btn_no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * A positive share_count counts as already shared, so the download is requested directly as
     * START_DOWNLOAD. Otherwise a dialog prompts the user to share first.
     */
    private void shareDownload(final Resource mResource) {
        boolean isShared = false;
        int sharedCount = mResource.getShare_count();
        if (sharedCount > 0) {
            isShared = true;
        }

        if (isShared) {
            packgeDownLoadRequest(mResource, START_DOWNLOAD);
        } else {
            String dialogTitle = "提示";
            String dialogTip = mContext.getString(R.string.share_free_tips);
            final MyDialog dialog = new MyDialog(mContext, dialogTitle, dialogTip);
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
                    Share share = new Share(mContext);
                    share.setTupuDescribe(mResource.getShare_desc());
                    share.setTupuImgUrl(mResource.getAtlas_icon());
                    share.setShareUrl(mResource.getShare_url());
                    // The share id is the atlas id, which is the value downloadResource matches
                    // when it looks up the shared atlas.
                    share.setShareId(mResource.getAtlas_id());
                    share.shareWechatFavorite();
                }
            });
            dialog.show();
        }
    }

    private void addDownLoadListener(final AtlasHolder mHolder, final Resource mResource) {

        // Rebinding a recycled row points mTask at the new atlas's task, and the callbacks below
        // capture this holder and resource.
        mHolder.mTask = DownloadTaskManager.newDownloadTask(mContext, mResource);
        mHolder.mTask.addListener(new DownloadTask.OnDownloadListener() {
            @Override
            public void onStart() {
                // Selected marks the button as actively downloading. setStatus uses the same
                // convention for PROGRESS, and PAUSE clears it.
                mHolder.btn_download.setSelected(true);
                DownloadStatusUtil.put(mResource.getAtlas_id(), DownloadStatusUtil.DownloadStatus.PROGRESS.toString());
                mHolder.tv_origin_price.setVisibility(View.GONE);
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                // Uses long arithmetic with the multiply done first, so precision is kept. For
                // example, 30 MB received of 120 MB gives 25. A total of zero gives 0 instead of
                // dividing by zero.
                int progress = total > 0 ? (int) (100 * current / total) : 0;
                mHolder.btn_download.setProgress(progress);
                DownloadStatusUtil.put(mResource.getAtlas_id(), DownloadStatusUtil.DownloadStatus.PROGRESS.toString());
                // Every progress tick re-renders the whole list, and setStatus redraws each row
                // from the shared store.
                notifyDataSetChanged();
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                mHolder.btn_download.setTitle("打开");
                DownloadStatusUtil.put(mResource.getAtlas_id(), DownloadStatusUtil.DownloadStatus.OPEN.toString());
                mHolder.tv_origin_price.setVisibility(View.GONE);
                notifyDataSetChanged();

                // A finished atlas is also written to the home page cache, wrapped in a
                // HomePageResponseData with class_type -1.
                HomePageResponseData dataListBean = new HomePageResponseData();
                dataListBean.setClass_type(-1);
                dataListBean.setResource(mResource);
                HomePageCacheUtil.saveTuPunCache(dataListBean);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Records ERROR, clears the partial zip through showDownFailDialog, and cancels
                // the task if it is still live, so a new click starts over.
                mHolder.btn_download.setTitle("失败");
                DownloadStatusUtil.put(mResource.getAtlas_id(), DownloadStatusUtil.DownloadStatus.ERROR.toString());
                mHolder.tv_origin_price.setVisibility(View.GONE);
                showDownFailDialog(mResource);
                if (!mHolder.mTask.isCancelled()) {
                    mHolder.mTask.cancel();
                }
                notifyDataSetChanged();
            }

            @Override
            public void onCancel() {
                // Flips the selected state rather than forcing it off. setStatus then sets it to
                // false from the PAUSE status on the next render.
                boolean selected = mHolder.btn_download.isSelected();
                mHolder.btn_download.setSelected(!selected);
                DownloadStatusUtil.put(mResource.getAtlas_id(), DownloadStatusUtil.DownloadStatus.PAUSE.toString());
                mHolder.tv_origin_price.setVisibility(View.GONE);
                if (!mHolder.mTask.isCancelled()) {
                    mHolder.mTask.cancel();
                }
                notifyDataSetChanged();
            }
        });
    }

    private boolean isAlreadyShowFail = false;

    /**
     * Deletes the partial "<keyword>.zip", so initItemStatus no longer shows stale progress for
     * it, and then tells the user to download again.
     */
    private void showDownFailDialog(Resource item) {
        if (isAlreadyShowFail) {
            return;
        } else {
            isAlreadyShowFail = true;

            String target_cache = SDCardUtils.getSDCardPath() + "QingYingYiXueSystem/cache/" + item.getAtlas_keyword() + ".zip";
            File cacheFile = new File(target_cache);
            if (cacheFile.exists())
                deleteDir(cacheFile);//删除第一次下载时生成的zip文件
            isAlreadyShowFail = false;
            new ToastView("下载出错，请重新下载！").showCenter();
        }

    }

    //递归删除目录下的所有文件及子目录下所有文件
    public static boolean deleteDir(File dir) {
        if (!dir.exists()) {
            return true;
        } else {
            if (dir.isDirectory()) {
                String[] children = dir.list();
                for (int i = 0; i < children.length; i++) {
                    boolean success = deleteDir(new File(dir, children[i]));
                    if (!success) {
                        return false;
                    }
                }
            }
            return dir.delete();
        }
    }

    private void initItemStatus(AtlasHolder mHolder, Resource mResource) {


        // The folder name is the keyword's characters written in hex with no separators; see
        // toHexString.
        String key = toHexString(mResource.getAtlas_keyword());

        File directory = new File(DATA_PATH + key);
        if (directory.exists()) {
            DownloadStatusUtil.put(mResource.getAtlas_id(), DownloadStatusUtil.DownloadStatus.OPEN.toString());
        } else {
            String name = CACHE_PATH + mResource.getAtlas_keyword() + ".zip";
            final File cacheFile = new File(name);
            // A cache zip without an unpacked folder means a partial download. Its progress is
            // computed and the button state restored.
            if (cacheFile.exists()) {

                DownloadTask task = DownloadTaskManager.newDownloadTask(mContext, mResource);
                // The button is selected while the task is not cancelled, matching the PROGRESS
                // convention used in setStatus.
                boolean selected = !task.isCancelled();
                mHolder.btn_download.setSelected(selected);
                long cSize = cacheFile.length();
                double zSize = 0L;
                if (TextUtils.isEmpty(mResource.getAtlas_size().trim()) || "null".equals(mResource.getAtlas_size())) {
                    zSize = 0.00;
                } else {
                    // Converts the declared size from MB to bytes. For example, "2" becomes
                    // 2097152.0, and a 1048576-byte zip then shows 50 percent progress. An empty
                    // or "null" size leaves zSize at 0, and progress at 0.
                    zSize = (Double.parseDouble(mResource.getAtlas_size())
                            * 1024 * 1024);
                }
                int progress = zSize > 0 ? (int) (100 * cSize / zSize) : 0;

                mHolder.btn_download.setProgress(progress);
                // PAUSE and PROGRESS are kept, so a paused or running download is not shown as a
                // cloud item on rebind.
                String s = (String) DownloadStatusUtil.get(mResource.getAtlas_id(), "");
                // 暂停或下载中的状态保持不变，其余显示云按钮
                if (!TextUtils.equals(s, DownloadStatusUtil.DownloadStatus.PAUSE.toString())
                        && !TextUtils.equals(s, DownloadStatusUtil.DownloadStatus.PROGRESS.toString())) {
                    DownloadStatusUtil.put(mResource.getAtlas_id(), DownloadStatusUtil.DownloadStatus.YUN.toString());
                }
            } else if (!cacheFile.exists()) {
                // With no zip and no folder, an empty or non-positive download_part_count means
                // DOWNLOAD, and a positive count means YUN. Integer.parseInt throws on non-integer
                // text.
                if (TextUtils.isEmpty(mResource.getDownload_part_count()) || //存在 但被删 则显示'下载' 否则显示云
                        Integer.parseInt(mResource.getDownload_part_count()) <= 0) {
                    DownloadStatusUtil.put(mResource.getAtlas_id(), DownloadStatusUtil.DownloadStatus.DOWNLOAD.toString());
                } else {//剩余次数>0本地图谱为空，则显示云按钮
                    DownloadStatusUtil.put(mResource.getAtlas_id(), DownloadStatusUtil.DownloadStatus.YUN.toString());
                }
            }
        }
        // Renders from the status just stored, or kept, in DownloadStatusUtil.
        setStatus(mHolder, mResource);
    }


    /**
     * Maps the stored status onto the row. The original price line is hidden for every status
     * except DOWNLOAD. A status that matches no branch changes nothing, so the views keep whatever
     * they last showed.
     */
    private void setStatus(AtlasHolder holder, Resource item) {
        String s = (String) DownloadStatusUtil.get(item.getAtlas_id(), "");
        int mPaidType = item.getPaid_type();
        if (TextUtils.equals(s, DownloadStatusUtil.DownloadStatus.OPEN.toString())) {
            holder.btn_download.setTitle("打开");
            holder.tv_origin_price.setVisibility(View.GONE);
        } else if (TextUtils.equals(s, DownloadStatusUtil.DownloadStatus.PAUSE.toString())) {
            holder.btn_download.setSelected(false);
            holder.tv_origin_price.setVisibility(View.GONE);
        } else if (TextUtils.equals(s, DownloadStatusUtil.DownloadStatus.PROGRESS.toString())) {
            holder.btn_download.setSelected(true);
            holder.tv_origin_price.setVisibility(View.GONE);
        } else if (TextUtils.equals(s, DownloadStatusUtil.DownloadStatus.UPDATE.toString())) {
            holder.btn_download.setTitle("更新");
            holder.tv_origin_price.setVisibility(View.GONE);
        } else if (TextUtils.equals(s, DownloadStatusUtil.DownloadStatus.YUN.toString())) {
            holder.btn_download.setYun();
            holder.tv_origin_price.setVisibility(View.GONE);
        } else if (TextUtils.equals(s, DownloadStatusUtil.DownloadStatus.ERROR.toString())) {
            holder.btn_download.setTitle("失败");
            holder.tv_origin_price.setVisibility(View.GONE);
        } else if (TextUtils.equals(s, DownloadStatusUtil.DownloadStatus.DOWNLOAD.toString())) {
            // Only DOWNLOAD looks at paid_type. Free items show the cloud button, share and invite
            // items are labelled free, and points and money items are labelled as get, with the
            // activity text beside them when it is present.
            switch (mPaidType) {
                case START_DOWNLOAD://1免费
                    holder.tv_origin_price.setVisibility(View.GONE);
                    holder.btn_download.setYun();
                    break;
                case SHARE_DOWNLOAD://2分享
                case INVITE_DOWNLOAD://3邀请
                    holder.btn_download.setTitle("免费");
                    // getActive_info must not be null here, since trim is called on it. Blank text
                    // hides the price line.
                    if (TextUtils.isEmpty(item.getActive_info().trim())) {
                        holder.tv_origin_price.setVisibility(View.GONE);
                    } else {
                        holder.tv_origin_price.setVisibility(View.VISIBLE);
                    }
                    holder.tv_origin_price.setText(item.getActive_info());
                    // Clears only the strike-through bit and keeps the other paint flags. Because
                    // rows are recycled, a flag set for another item could otherwise carry over.
                    holder.tv_origin_price.getPaint().setFlags(holder.tv_origin_price.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                    break;
                case JFPOINTS_DOWNLOAD://4积分购买
                case MONEY_DOWNLOAD://5价格
                    holder.btn_download.setTitle("获取");
                    if (TextUtils.isEmpty(item.getActive_info().trim())) {
                        holder.tv_origin_price.setVisibility(View.GONE);
                    } else {
                        holder.tv_origin_price.setVisibility(View.VISIBLE);
                    }

                    holder.tv_origin_price.setText(item.getActive_info());
                    holder.tv_origin_price.getPaint().setFlags(holder.tv_origin_price.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                    break;
            }
        }
    }

    private void showVerifyDialog(boolean isEnoughJFPoint) {
        String dialogTitle = "";
        String tip = "";
        if (isEnoughJFPoint) {
            dialogTitle = "尚未认证！";
            tip = "认证成为实名医师，即可下载";
        } else {
            dialogTitle = "尚未认证！";
            tip = "认证成为实名医师，首次即送100铜币";
        }

        dialog = new MyDialog(mContext, dialogTitle, tip);
        dialog.negative.setText("下次再说");
        dialog.positive.setText("立即认证");
        dialog.positive.setOnClickListener(new View.OnClickListener() {//立即验证
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                JumpUtil.intentVerifyInfoFragment(mContext);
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
     * Appends each char's code in hex with no padding or separator. For example, "CT" becomes
     * "4354". A null argument throws NullPointerException.
     */
    public static String toHexString(String s) {
        String str = "";
        for (int i = 0; i < s.length(); i++) {
            int ch = s.charAt(i);
            String s4 = Integer.toHexString(ch);
            str = str + s4;
        }
        return str;
    }

}
