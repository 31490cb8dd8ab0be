/*
 * Backs a list of downloadable atlas resources: each row shows name, version, size and icon, plus
 * a progress button whose label and state follow a per-atlas status string kept through
 * DownloadStatusUtil. bindData first applies the stored status, then overrides it from the file
 * system: an unpacked data folder under DATA_PATH means open or update, and a zip under CACHE_PATH
 * means a partial download. It also attaches a DownloadTask listener that writes new statuses as
 * the download moves on. The button's click handler reads the same status and, after login,
 * verification and points checks, opens the drawing board, starts, resumes or pauses the task, or
 * asks the server whether the download may begin.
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
import com.ralmetix.medicalimaging.MainActivity;
import com.ralmetix.medicalimaging.activity.usercenter.ToolsAtlasDetailActivity;
import com.ralmetix.medicalimaging.bean.Resource;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.queue.DownloadTask;
import com.ralmetix.medicalimaging.queue.DownloadTaskManager;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.DownloadStatusUtil;
import com.ralmetix.medicalimaging.utils.FileUtil;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.utils.SDCardUtils;
import com.ralmetix.medicalimaging.utils.TuPuResourceUtil;
import com.ralmetix.medicalimaging.utils.UserUtil;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.widget.DownloadProgressButton;
import com.ralmetix.medicalimaging.widget.MyDialog;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.wdiget.dialogsview.VerifyDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;

public class ToolsAtlasListAdapter extends BaseAdapter {
    /**
     * Rows are read straight from this list, so a change to it shows only after
     * notifyDataSetChanged; a null list gives an empty adapter.
     */
    private List<Resource> mDataList;
    private Context mContext;

    /**
     * Root of the unpacked atlas folders; each item's folder name is toHexString of its keyword,
     * not the keyword itself.
     */
    private static final String DATA_PATH = SDCardUtils.getSDCardPath() + "QingYingYiXueSystem/data" + File.separator;
    /**
     * Partial downloads live here as the raw keyword plus ".zip", so bindData can tell a started
     * download from a finished one.
     */
    private static final String CACHE_PATH = SDCardUtils.getSDCardPath() + "QingYingYiXueSystem/cache/";
    /**
     * Shared by the points, verification and download-problem dialogs; their button listeners
     * dismiss whatever dialog this field holds when clicked, so the last one assigned is the one
     * closed.
     */
    private MyDialog dialog;
    /**
     * Guards showDownFailDialog against re-entry; it is set and cleared within the same call.
     */
    private boolean isAlreadyShowFail = false;

    public ToolsAtlasListAdapter(Context context, List<Resource> datalist) {
        this.mContext = context;
        this.mDataList = datalist;
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        // With a non-null list, an out-of-range position throws from List.get rather than
        // returning null.
        return mDataList == null ? null : mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a freshly inflated row gets a ViewHolder; recycled rows reuse the tag, and bindData
        // relies on that tag being present.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext)
                    .inflate(R.layout.atlas_list_item, parent, false);
            ViewHolder holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        bindData(position, convertView);
        return convertView;
    }

    public void setIntegration(final ViewHolder holder, final Resource item) {
        // The old price is shown only when it is non-empty and not "0"; otherwise its whole
        // container is hidden, so free or undiscounted items show just the points label.
        if (!TextUtils.isEmpty(item.getOrigin_price()) && !"0".equals(item.getOrigin_price())) {
            holder.mOriginPriceView.setVisibility(View.VISIBLE);
            holder.mDiscount.setText(item.getOrigin_price());
            holder.mDiscount.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //中间横线
            holder.mDiscount.getPaint().setAntiAlias(true);
        } else {
            holder.mOriginPriceView.setVisibility(View.GONE);
        }
    }

    /**
     * Maps the stored status string to a button look; each check is independent, and an unknown or
     * empty status leaves the button as the recycled row had it. bindData may overwrite the result
     * right after from the file system.
     */
    private void initItemStatus(ViewHolder holder, Resource item) {
        // Missing entries come back as "", which matches none of the statuses below.
        String status = (String) DownloadStatusUtil.get(item.getAtlas_id(), "");
        // 初始化下载起始状态
        if (TextUtils.equals(status, DownloadStatusUtil.DownloadStatus.OPEN.toString())) {
            holder.mButton.setTitle("打开");
        }
        if (TextUtils.equals(status, DownloadStatusUtil.DownloadStatus.DOWNLOAD.toString())) {
            holder.mButton.setTitle(item.getJfpoints() + "积分");
            setIntegration(holder, item);
        }
        if (TextUtils.equals(status, DownloadStatusUtil.DownloadStatus.PAUSE.toString())) {
            holder.mButton.setSelected(false);
        }
        if (TextUtils.equals(status, DownloadStatusUtil.DownloadStatus.PROGRESS.toString())) {
            holder.mButton.setSelected(true);
        }
        if (TextUtils.equals(status, DownloadStatusUtil.DownloadStatus.UPDATE.toString())) {
            holder.mButton.setTitle("更新");
        }
        if (TextUtils.equals(status, DownloadStatusUtil.DownloadStatus.YUN.toString())) {
            holder.mButton.setYun();
        }
        if (TextUtils.equals(status, DownloadStatusUtil.DownloadStatus.ERROR.toString())) {
            holder.mButton.setTitle("失败");
        }
    }

    /**
     * Order matters here: the price row is hidden first, then the stored status is applied, then
     * the file checks override it and persist the corrected status, and only then are the task
     * listener and click handler attached. The click handler trusts that persisted status.
     */
    protected void bindData(final int position, final View view) {
        final Resource item = (Resource) getItem(position);
        final ViewHolder holder = (ViewHolder) view.getTag();

        holder.mTitle.setText(item.getAtlas_name());
        holder.mUpdateTime.setText("版本:" + item.getAtlas_version());
        holder.mSize.setText("大小:" + item.getAtlas_size() + "MB");
        // Icons load asynchronously through the shared ImageLoader, keyed by URL, so a recycled
        // ImageView gets the new image when it arrives.
        ImageLoader.getInstance().displayImage(item.getAtlas_icon(),holder.imageView,AppUtils.optionsNoFade);

        // 判断数据文件夹是否存在，存在则显示“打开”，不存在则显示积分
        final String resourceName = toHexString(item.getAtlas_keyword());
        // Existence of this folder is what marks an atlas as installed; the click handler's update
        // branch deletes the same folder.
        File dataPath = new File(DATA_PATH + resourceName);

        holder.mOriginPriceView.setVisibility(View.GONE);
        initItemStatus(holder, item);
        // An installed atlas shows "open" unless the server version is newer than the one recorded
        // locally.
        if (dataPath.exists()) {
            holder.mOriginPriceView.setVisibility(View.GONE);
            holder.mButton.setTitle("打开");
            DownloadStatusUtil.put(item.getAtlas_id(), DownloadStatusUtil.DownloadStatus.OPEN.toString());
            // 判断是否需要更新
            float localVersion = Float.parseFloat((String) TuPuResourceUtil.get(item.getAtlas_id(), "0"));
            float onlineVersion = Float.parseFloat(item.getAtlas_version());
            if (onlineVersion > localVersion) {
                holder.mButton.setTitle("更新");
                DownloadStatusUtil.put(item.getAtlas_id(), DownloadStatusUtil.DownloadStatus.UPDATE.toString());
            }
        }

        // Not installed: a cached zip means a download was started, while no zip means a fresh
        // download or a cloud item.
        if (!dataPath.exists()) {
            File file = new File(CACHE_PATH + item.getAtlas_keyword() + ".zip");

            if (file.exists()) {
                DownloadTask task = DownloadTaskManager.newDownloadTask(mContext, item);
                // The button is selected while the task is not cancelled; the status checks below
                // can still change that.
                holder.mButton.setSelected(!task.isCancelled());
                long length = file.length();
                double downloadsize = 0;
                if (!TextUtils.isEmpty(item.getAtlas_size()) && !"null".equals(item.getAtlas_size())) {
                    // atlas_size is in MB, so it is scaled to bytes to compare with the zip
                    // length. For example "10" gives 10485760 bytes; a 5242880-byte zip then
                    // yields 100 * 5242880 / 10485760 = 50 percent.
                    downloadsize = Double.parseDouble(item.getAtlas_size()) * 1024 * 1024;
                }
                int progress = (int) (100 * length / downloadsize);
                holder.mButton.setProgress(progress);
                // A paused or running download keeps its selection state; any other status is
                // reset to DOWNLOAD so the row offers the points price again.
                String status = (String) DownloadStatusUtil.get(item.getAtlas_id(), "");
                if (TextUtils.equals(status, DownloadStatusUtil.DownloadStatus.PAUSE.toString())) {
                    holder.mButton.setSelected(false);
                } else if (TextUtils.equals(status, DownloadStatusUtil.DownloadStatus.PROGRESS.toString())) {
                    holder.mButton.setSelected(true);
                } else {
                    DownloadStatusUtil.put(item.getAtlas_id(), DownloadStatusUtil.DownloadStatus.DOWNLOAD.toString());
                    holder.mButton.setTitle(item.getJfpoints() + "积分");
                    setIntegration(holder, item);
                }
            }

            if (!file.exists()) {
                // A positive part count marks the item as YUN and shows the button's setYun look;
                // an empty count falls through to the normal points-priced download.
                if (!TextUtils.isEmpty(item.getDownload_part_count()) && Integer.parseInt(item.getDownload_part_count()) > 0) {
                    holder.mButton.setYun();
                    DownloadStatusUtil.put(item.getAtlas_id(), DownloadStatusUtil.DownloadStatus.YUN.toString());
                } else {
                    DownloadStatusUtil.put(item.getAtlas_id(), DownloadStatusUtil.DownloadStatus.DOWNLOAD.toString());
                    holder.mButton.setTitle(item.getJfpoints() + "积分");
                    setIntegration(holder, item);
                }
            }
        }

        // 创建监听器
        holder.mTask = DownloadTaskManager.newDownloadTask(mContext, item);
        // A fresh listener is added on every bind. It captures this row's holder and item and
        // writes the status map, which the click handler and later binds read.
        holder.mTask.addListener(new DownloadTask.OnDownloadListener() {

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                // A success with no content length is treated as a broken download: the user is
                // told to delete and retry instead of the row being marked open.
                if (responseInfo.contentLength > 0) {
                    holder.mButton.setTitle("打开");
                    DownloadStatusUtil.put(item.getAtlas_id(), DownloadStatusUtil.DownloadStatus.OPEN.toString());
                } else {
                    showDownSuccessAndErrorDialog();
                }

            }

            @Override
            public void onStart() {
                holder.mButton.setSelected(true);
                DownloadStatusUtil.put(item.getAtlas_id(), DownloadStatusUtil.DownloadStatus.PROGRESS.toString());

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                // Integer percentage from the byte counts, guarded against a zero or unknown
                // total; for example 500 of 2000 bytes gives 25.
                int progress = total > 0 ? (int) (100 * current / total) : 0;
                holder.mButton.setProgress(progress);
                DownloadStatusUtil.put(item.getAtlas_id(), DownloadStatusUtil.DownloadStatus.PROGRESS.toString());
                // Rebinding every visible row reapplies the statuses written above, so the
                // displayed state follows the status map during the download.
                notifyDataSetChanged();

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                holder.mButton.setTitle("失败");
                DownloadStatusUtil.put(item.getAtlas_id(), DownloadStatusUtil.DownloadStatus.ERROR.toString());
                // The task is cancelled before cleanup so the partial zip is not written while
                // showDownFailDialog deletes it.
                if (!holder.mTask.isCancelled()) {
                    holder.mTask.cancel();
                }
                L.e("showDownFail", error.toString() + "---" + msg);
                // 当下载失败时，将缓存目录删除
                showDownFailDialog(item);
            }

            @Override
            public void onCancel() {
                // Flips the button's selected state and records PAUSE, which the click handler
                // later treats as resumable.
                boolean isShowing = holder.mButton.isSelected();
                holder.mButton.setSelected(!isShowing);
                DownloadStatusUtil.put(item.getAtlas_id(), DownloadStatusUtil.DownloadStatus.PAUSE.toString());
            }
        });

        holder.mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Users who fail the login check get nothing else from this click.
                if (!UserUtil.checkLogin(mContext)) {
                    return;
                }
                // 判断是否联网
                if (NetworkUtil.isNetWorkAvailable(mContext) == false) {
                    String status = (String) DownloadStatusUtil.get(item.getAtlas_id(), "");
                    if (!TextUtils.equals(status, DownloadStatusUtil.DownloadStatus.OPEN.toString())) {
                        new ToastView(mContext, "当前网络不可用，请检查网络设置！").showCenter();
                        return;
                    }
                }

                if (!NetworkUtil.isWifiMode(mContext)) {
                    String status = (String) DownloadStatusUtil.get(item.getAtlas_id(), "");
                    if (!TextUtils.equals(status, DownloadStatusUtil.DownloadStatus.OPEN.toString())) {
                    }

                }

                // 验证积分
                final String atlas_id = item.getAtlas_id();
                // Status is read once here and drives every branch below, so it must already have
                // been written by bindData or a listener.
                final String status = (String) DownloadStatusUtil.get(atlas_id, "");
                // 判断用户是否登录
                if (UserUtil.checkLogin(mContext)) {
                    // 判断图谱免费是否认证
                    if (verifyStatus(item.getJfpoints())) {
                        // 判断积分是否足够
                        if (verifyIntegration(item.getJfpoints(), status)) {
                            // 打开
                            if (TextUtils.equals(status,
                                    DownloadStatusUtil.DownloadStatus.OPEN.toString())) {
                                // The drawing board gets the raw keyword, not its hex form, along
                                // with the atlas id.
                                Intent intent = new Intent(mContext,
                                        A0_DrawingBoardActivity.class);
                                intent.putExtra("resourceName",
                                        item.getAtlas_keyword());
                                intent.putExtra("atlas_id", atlas_id);
                                mContext.startActivity(intent);
                            } else {
                                DownloadTask task = DownloadTaskManager.newDownloadTask(mContext, item);
                                // 更新
                                if (TextUtils.equals(status, DownloadStatusUtil.DownloadStatus.UPDATE.toString())) {
                                    // 删除旧数据文件夹
                                    String rootPath = SDCardUtils.getSDCardPath() + "QingYingYiXueSystem/data";
                                    String resourceKeyword = toHexString(item.getAtlas_keyword());
                                    File oldDataPath = new File(rootPath + File.separator + resourceKeyword);
                                    if (oldDataPath.exists()) {
                                        FileUtil.recursionDeleteFile(oldDataPath);
                                    }
                                    task.download();
                                    DownloadStatusUtil.put(atlas_id,
                                            DownloadStatusUtil.DownloadStatus.PROGRESS.toString());
                                    notifyDataSetChanged();
                                } else if (TextUtils.equals(status, DownloadStatusUtil.DownloadStatus.YUN.toString()) ||
                                        TextUtils.equals(status, DownloadStatusUtil.DownloadStatus.PAUSE.toString())) {
                                    // 从云下载
                                    task.download();
                                    DownloadStatusUtil.put(atlas_id,
                                            DownloadStatusUtil.DownloadStatus.PROGRESS.toString());
                                    notifyDataSetChanged();

                                } else if (TextUtils.equals(status, DownloadStatusUtil.DownloadStatus.ERROR.toString())) {
                                    // 开始下载
                                    task.download();
                                    DownloadStatusUtil.put(atlas_id,
                                            DownloadStatusUtil.DownloadStatus.PROGRESS.toString());
                                    notifyDataSetChanged();
                                } else if (TextUtils.equals(status, DownloadStatusUtil.DownloadStatus.PROGRESS.toString())) {
                                    // 取消下载
                                    task.cancel();
                                    DownloadStatusUtil.put(atlas_id,
                                            DownloadStatusUtil.DownloadStatus.PAUSE.toString());
                                    notifyDataSetChanged();
                                } else if (TextUtils.equals(status,
                                        DownloadStatusUtil.DownloadStatus.DOWNLOAD.toString())) {
                                    // 弹出对话框提示是否确认使用多少积分下载该图谱，免费图谱走分享流程
                                    if (TextUtils.isEmpty(item.getJfpoints())
                                            || "0".equals(item.getJfpoints())) {
                                        freeDownloadAfterShare(item, null);
                                        notifyDataSetChanged();
                                    } else {
                                        gotoToDownload(item);
                                        notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                    }
                }

            }
        });
    }

    /** 提示下载信息 **/
    private void gotoToDownload(final Resource item) {
        // Confirmation text naming the points cost and the atlas name; only the positive button
        // continues to the server request.
        String tip = "您确认消费" + item.getJfpoints() + "积分下载【" + item.getAtlas_name() + "】";
        // A local dialog rather than the shared field, so its listeners dismiss exactly this
        // instance.
        final MyDialog dialog = new MyDialog(mContext, "温馨提醒", tip);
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
                packgeDownLoadRequest(item);
            }
        });
        dialog.show();
    }

    /**
     * 下载图谱文件包
     */
    private void packgeDownLoadRequest(final Resource item) {
        // Asks the server whether this atlas, with its paid type, may be downloaded; the reply
        // code decides the next step.
        String method = "package/start_download";
        String url = ConstantsNew.getUrl(method);
        String data = HttpParams.getRequestJsonString(method,
                HttpParams.isCanDownload(item.getAtlas_id(), item.getPaid_type()));
        MedicalRequest<BaseParser> request = new MedicalRequest<BaseParser>(url, data, new BaseParser(),
                new ICallBack() {
                    @Override
                    public void onRespose(BaseParser response) {
                        // Code "0" starts the download and deducts points locally; "-3" routes to
                        // the verification prompts with the server's tips; any other code does
                        // nothing visible.
                        if (TextUtils.equals(response.getCode(), "0")) {
                            // 开始下载
                            String string = response.getTips();
                            isStartDownload(item, true, string);
                        } else if (TextUtils.equals(response.getCode(), "-3")) {
                            // 弹出认证的对话框
                            isStartDownload(item, false, response.getTips());
                        }
                    }
                });
        HttpUtil.addRequest(request);
    }


    /**
     * 免费图谱下载前需要分享
     */
    private void freeDownloadAfterShare(final Resource item, String tips) {
        // 判断分享次数是否大于0
        int shareCount = item.getShare_count();
        boolean isAlreadyShared = (shareCount > 0) ? true : false;

        if (isAlreadyShared) {
            // 已经分享过,直接下载
            isStartDownload(item, true, tips);
        } else {
            String title = "提示";
            String message = mContext.getString(R.string.share_free_tips);
            final MyDialog dialog = new MyDialog(mContext, title, message);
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
                    Intent intent = new Intent(mContext, ToolsAtlasDetailActivity.class);
                    // The whole Resource goes as an extra, so the detail screen receives this
                    // item's data.
                    intent.putExtra("resource", item);
                    mContext.startActivity(intent);
                }
            });
            dialog.show();
        }
    }

    /**
     * Returns true when the status is anything but DOWNLOAD or when the user's points cover the
     * cost (equal is enough, e.g. 30 against 30 passes). An empty cost returns false; a shortfall
     * shows a dialog that leads to the points rules page.
     */
    private boolean verifyIntegration(String aJfpoints, String state) {
        boolean isEnoughIntegration = false;
        if (!TextUtils.isEmpty(aJfpoints)) {
            // 判断用户剩余积分是否足够下载图谱，如果不够则提示积分不足
            float userJfpoints = Float.valueOf(UserData.getJfpoints());
            float atlasJfpoitns = Float.valueOf(aJfpoints);
            // 只有“下载”状态才需要判断积分
            boolean isOpen = TextUtils.equals(state,
                    DownloadStatusUtil.DownloadStatus.DOWNLOAD.toString()) ? false : true;
            if (isOpen) {
                isEnoughIntegration = true;
            } else {
                if (userJfpoints < atlasJfpoitns) {
                    String title = "积分不足！";
                    String message = "去看看如何赚积分吧！";
                    dialog = new MyDialog(mContext, title, message);
                    dialog.negative.setText("下次再说");
                    dialog.positive.setText("看积分规则");
                    dialog.positive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            JumpUtil.startCommonWebViewNoIntegral(mContext,"成长说明","http://www.imaging-app.example/help/help_show/4");
                        }
                    });
                    dialog.negative.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else {
                    isEnoughIntegration = true;
                }
            }
        }
        return isEnoughIntegration;
    }

    /**
     * Returns true only for the verified combinations below; an empty points value returns false
     * with no prompt.
     */
    private boolean verifyStatus(String jfpoints) {
        // 验证用户是否已经通过认证，图谱是否为需要验证的图谱
        boolean canDownload = false;// 默认不能下载
        if (!TextUtils.isEmpty(jfpoints)) {
            // 判断用户是否是实名认证用户
            String thread = UserData.getUserInfoDetail(mContext).getThread();
            String isVerify = UserData.getVerifyStatus();

            float atlasJfpoints = Float.valueOf(TextUtils.isEmpty(jfpoints) ? "0" : jfpoints);
            String jiFen = UserData.getJfpoints();
            String cjString = TextUtils.isEmpty(jiFen) ? "0" : jiFen;
            float userJfpoints = Float.valueOf(cjString);
            // With && binding tighter than ||, this is: thread "-1" with status "5", or status "3"
            // with thread not "-1", or status "2". Status "2" is then answered with a toast and
            // still returns false.
            if (TextUtils.equals(thread, "-1") && (TextUtils.equals(isVerify, "5"))
                    || TextUtils.equals(isVerify, "3") && (!TextUtils.equals(thread, "-1"))
                    || TextUtils.equals(isVerify, "2")) {
                if (TextUtils.equals(isVerify, "2")) {
                    new ToastView("您的认证信息已经提交，审核通过之后方能下载。").showCenter();
                } else {
                    canDownload = true;
                }
            } else {
                // 未认证，根据积分是否足够弹出不同的认证提示
                if (userJfpoints > atlasJfpoints) {
                    showVerifyDialog(true);
                } else {
                    showVerifyDialog(false);
                }
            }
        }
        return canDownload;
    }

    /**
     * Both variants share a title and buttons and differ only in message; the positive button
     * opens the verification screen through JumpUtil.
     */
    private void showVerifyDialog(boolean isEnoughPoint) {
        String title = null;
        String message = null;
        if (isEnoughPoint) {
            title = "尚未认证！";
            message = "认证成为实名医师，即可下载";
        } else {
            title = "尚未认证！";
            message = "认证成为实名医师，首次即送100积分";
        }
        // Assigned to the shared field, so the listeners below dismiss this instance unless
        // another dialog replaces it first.
        dialog = new MyDialog(mContext, title, message);
        dialog.negative.setText("下次再说");
        dialog.positive.setText("立即认证");
        dialog.positive.setOnClickListener(new View.OnClickListener() {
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

    /* 下载失败提示 */
    private void showDownFailDialog(Resource item) {
        // 删除缓存目录
        if (!isAlreadyShowFail) {
            isAlreadyShowFail = true;
            // Builds the same zip path as CACHE_PATH plus keyword, so the partial file bindData
            // would read as progress is removed and the row returns to a fresh download.
            String target_cache = SDCardUtils.getSDCardPath() + "QingYingYiXueSystem/cache/" + item.getAtlas_keyword() + ".zip";
            File file = new File(target_cache);
            if (file.exists()) {
                deleteDir(file);
            }
            isAlreadyShowFail = false;
            new ToastView("下载出错，请重新下载！").showCenter();
        }
    }

    /**
     * 删除目录
     */
    public static boolean deleteDir(File dir) {
        if (!dir.exists()) {
            return true;
        }
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        // 目录此时为空，可以删除
        return dir.delete();
    }

    /** 当下载成功时，但文件大小为0提示用户 **/
    private void showDownSuccessAndErrorDialog() {
        // Shown when a download reports success with no content; the positive button opens
        // MainActivity on tab 0, where the message tells the user to delete the atlas.
        String title = "该图谱下载出现问题";
        String message = "请在工具主页中长按删除失败图谱，进行重新下载";
        dialog = new MyDialog(mContext, title, message);
        dialog.negative.setText("知道了");
        dialog.positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(mContext, MainActivity.class);
                intent.putExtra("key_tab", 0);
                mContext.startActivity(intent);
            }
        });
        dialog.show();
    }

    /**
     * 弹出对话框提醒用户不是在wifi环境下，是否继续下载
     */
    private void showIsWifiModelDialog(final DownloadTask mTask) {
        // 任务正在进行
        if (mTask.isStarted()) {
            mTask.cancel();
        }

        String title = "温馨提示";
        String message = "您的网络处于非Wi-Fi模式下，请确认继续下载吗？";
        dialog = new MyDialog(mContext, title, message);
        dialog.negative.setText("继续下载");
        dialog.positive.setText("取消下载");
        dialog.positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 取消下载
                if (mTask.isStarted()) {
                    if (!mTask.isCancelled()) {
                        mTask.cancel();
                    }
                }
                dialog.dismiss();
            }
        });
        dialog.negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 继续下载
                if (mTask.isCancelled()) {
                    // Resumes only a task that was cancelled, such as one stopped at the top of
                    // this method.
                    mTask.download();
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * With verify true, starts the task unless it is already running, then subtracts the item's
     * points from the user's stored points. For example 150 minus 30 gives the string "120.0",
     * since String.valueOf on a float keeps the decimal. With false, it picks between a
     * verification dialog and the server's tips.
     */
    private void isStartDownload(Resource item, Boolean verify, String tips) {
        // true: 下载
        if (verify) {
            DownloadTask mTask = DownloadTaskManager.newDownloadTask(mContext, item);
            // A started, uncancelled task is only re-marked as PROGRESS, so a double tap does not
            // add or charge twice.
            if (mTask.isStarted() && !mTask.isCancelled()) {
                ToastView toast = new ToastView(mContext, "该任务已经存在,请勿重复添加");
                toast.showCenter();
                DownloadStatusUtil.put(item.getAtlas_id(), DownloadStatusUtil.DownloadStatus.PROGRESS.toString());
                notifyDataSetChanged();
            } else {
                mTask.download();
                // 添加下载任务后，积分变化
                String itemJfpoints = item.getJfpoints();
                // Free items reach here with "0"; the parse needs a numeric points string.
                float atlasJfpoints = Float.valueOf(itemJfpoints);
                String jf = UserData.getJfpoints();
                float userJfpoints = Float.valueOf(jf);
                float totalPoints = userJfpoints - atlasJfpoints;
                UserData.setJfpoints(String.valueOf(totalPoints));
                DownloadStatusUtil.put(item.getAtlas_id(), DownloadStatusUtil.DownloadStatus.PROGRESS.toString());
                notifyDataSetChanged();
            }
        }

        // false:弹出认证对话框
        else {
            String status = UserData.getVerifyStatus();
            // The thread id and verify status together decide between a verification dialog and a
            // toast with the server's tips.
            if (!TextUtils.equals(UserData.getThreadId(), "-1")) {
                if (!TextUtils.equals(status, "3")) {
                    new VerifyDialog(mContext, R.style.dialog).show();
                } else {
                    ToastView toastView = new ToastView(tips);
                    toastView.showCenter();
                }
            } else if (!TextUtils.equals(status, "5")) {
                new VerifyDialog(mContext, R.style.dialog).show();
            } else {
                new ToastView(tips).showCenter();
            }
        }
    }

    /**
     * Concatenates the unpadded hex value of each UTF-16 char, e.g. "ab" becomes "6162"; because
     * chars are not padded, different keywords can map to the same folder name.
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

    /**
     * Caches the row's views so getView avoids repeated findViewById; mTask is set during bindData
     * rather than here.
     */
    public class ViewHolder {
        private ImageView imageView;
        private TextView mTitle;
        private TextView mUpdateTime;
        private TextView mSize;
        private DownloadProgressButton mButton;
        /**
         * The task whose listener this row's bind added; the failure listener cancels it through
         * this field.
         */
        private DownloadTask mTask;
        private TextView mDiscount;
        private View mOriginPriceView;

        public ViewHolder(View view) {
            imageView = (ImageView) view.findViewById(R.id.iv_icon);
            mTitle = (TextView) view.findViewById(R.id.tv_title);
            mSize = (TextView) view.findViewById(R.id.tv_size);
            mUpdateTime = (TextView) view.findViewById(R.id.tv_version);
            mButton = (DownloadProgressButton) view.findViewById(R.id.dpb_button);
            mDiscount = (TextView) view.findViewById(R.id.tv_discount);
            mOriginPriceView = view.findViewById(R.id.origin_price_view);
        }
    }
}
