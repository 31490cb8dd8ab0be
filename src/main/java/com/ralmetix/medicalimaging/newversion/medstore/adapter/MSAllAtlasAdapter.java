/*
 * Fills each row of a store list with one atlas item: its picture, title, subtitle and a fixed row
 * height, plus taps that open the atlas detail, open the drawing board, ask before an update, or
 * start a download. Each bind ties the row's holder to the item's download task through the three
 * maps, and registers one listener per task. The listener's callbacks store the status in
 * DownloadStatusUtil, update whichever holder last showed that task, and ask for that row to be
 * redrawn. initButtonStatus then chooses which of the button, cloud icon, progress bar and buy
 * text to show. It bases this on the stored status, the unpacked data on disk, the stored version
 * and the purchase flags. addDownLoadListener must run before initButtonStatus, because the
 * progress case reads the holder's task.
 */
package com.ralmetix.medicalimaging.newversion.medstore.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.A0_DrawingBoardActivity;
import com.ralmetix.medicalimaging.bean.Resource;
import com.ralmetix.medicalimaging.bean.isearch.HomePageResponseData;
import com.ralmetix.medicalimaging.newversion.base.recyclerview.BaseRecyclerViewAdapter;
import com.ralmetix.medicalimaging.newversion.base.recyclerview.BaseRecyclerViewHolder;
import com.ralmetix.medicalimaging.newversion.common.GlideRoundTransform;
import com.ralmetix.medicalimaging.newversion.medstore.activity.MedAtlasDetailActivity;
import com.ralmetix.medicalimaging.newversion.medstore.models.MedStoreItemModel;
import com.ralmetix.medicalimaging.newversion.util.HomePageCacheUtil;
import com.ralmetix.medicalimaging.newversion.util.MedStoreUtil;
import com.ralmetix.medicalimaging.queue.DownloadTask;
import com.ralmetix.medicalimaging.queue.DownloadTaskManager;
import com.ralmetix.medicalimaging.utils.DensityUtil;
import com.ralmetix.medicalimaging.utils.DownloadStatusUtil;
import com.ralmetix.medicalimaging.utils.SDCardUtils;
import com.ralmetix.medicalimaging.utils.TuPuResourceUtil;
import com.ralmetix.medicalimaging.utils.UserUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Rows are built by convert, which the base adapter calls for each bound position; per-task state
 * lives in the adapter's maps, not in the holders.
 */
public class MSAllAtlasAdapter extends BaseRecyclerViewAdapter {

    // Tasks this adapter listens to, each with the holder now showing it (null when none does).
    private final Map<DownloadTask, BaseRecyclerViewHolder> mTaskHolders = new HashMap<DownloadTask, BaseRecyclerViewHolder>();
    // The position each task was last bound at, for notifyItemChanged.
    private final Map<DownloadTask, Integer> mTaskPositions = new HashMap<DownloadTask, Integer>();
    // The one listener kept for each task; a task drops its listeners when it ends, so each bind adds it again.
    private final Map<DownloadTask, DownloadTask.OnDownloadListener> mTaskListeners = new HashMap<DownloadTask, DownloadTask.OnDownloadListener>();

    public MSAllAtlasAdapter(Context mContext, int layout) {
        super(mContext, layout);
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, Object object, int position) {

        // Every item in this adapter must be a MedStoreItemModel, or the cast throws.
        final MedStoreItemModel model = (MedStoreItemModel) object;

        ImageView itemImg = (ImageView) holder.getView(R.id.tupu_item_imageview);
        TextView itemTitle = (TextView) holder.getView(R.id.tupu_item_title);
        TextView itemSubTitle = (TextView) holder.getView(R.id.tupu_item_subtitle);

        // The image is center-cropped first and then given rounded corners of radius 10, in that
        // order.
        Glide.with(mContext)
                .load(model.getImg_url())
                .bitmapTransform(new CenterCrop(mContext), new GlideRoundTransform(mContext, 10))
                .into(itemImg);

        itemTitle.setText(model.getTitle());
        itemSubTitle.setText(model.getSub_title());

        //控制图谱每个列表项显示的高度为 100dp
        LinearLayout layout = (LinearLayout) holder.getView(R.id.ms_tupu_item);
        // The row's existing layout params are changed and set back, so the height is applied on
        // every rebind of a recycled row.
        ViewGroup.LayoutParams params = layout.getLayoutParams();
        int height = DensityUtil.dip2px(100);
        params.height = height;
        layout.setLayoutParams(params);


        //点击列表项进入图谱详情
        LinearLayout layout1 = (LinearLayout) holder.getView(R.id.ms_tupu_item);
        layout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(MedAtlasDetailActivity.newIntent(mContext, model.getId()));
            }
        });

        //按钮根据下载状态打开、更新或下载图谱
        final Button aquireBtn = (Button) holder.getView(R.id.getButton);
        final ImageView yunView = (ImageView) holder.getView(R.id.iv_yun);

        aquireBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens unless the login check passes; after that the action depends on
                // the status stored under the atlas id, read as "" when none is stored.
                if (!UserUtil.checkLogin(mContext)) {
                    return;
                }
                String atlas_id = model.getId();
                String status = (String) DownloadStatusUtil.get(atlas_id, "");
                // OPEN opens the drawing board with the keyword and atlas id, and UPDATE asks
                // first. Any other status, including "", PAUSE, ERROR or PROGRESS, starts a
                // download straight away.
                if (TextUtils.equals(status, DownloadStatusUtil.DownloadStatus.OPEN.toString())) {
                    Intent intent = new Intent(mContext, A0_DrawingBoardActivity.class);
                    intent.putExtra("resourceName", model.getKeyword());
                    intent.putExtra("atlas_id", atlas_id);
                    mContext.startActivity(intent);
                } else {
                    if (TextUtils.equals(status, DownloadStatusUtil.DownloadStatus.UPDATE.toString())) {
                        //更新状态弹出对话框,给出重要提示
                        AlertDialog.Builder builder;
                        // The Material alert theme is only used on API 21 and above; older devices
                        // get the default dialog style.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            builder = new AlertDialog.Builder(mContext, android.R.style.Theme_Material_Dialog_Alert);
                        } else {
                            builder = new AlertDialog.Builder(mContext);
                        }
                        builder.setTitle("警告").setMessage("重要提示：升级将会替换老版本成付费版本，需要重新购买才能使用。")
                                .setPositiveButton("升级", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The download only starts after the user confirms; the
                                        // negative button just closes the dialog.
                                        startDownload(model);
                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                });
                        builder.create().show();
                    } else {
                        startDownload(model);
                    }
                }

            }
        });

        yunView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //开始下载
                startDownload(model);
            }
        });

        // The listener is attached before the buttons are set, so that initButtonStatus finds
        // mHolder.mTask set for this item.
        addDownLoadListener(holder, model, position);
        //初始化按钮情况
        initButtonStatus(holder, model);
    }

    //下载回调监听
    private void addDownLoadListener(BaseRecyclerViewHolder mHolder, MedStoreItemModel model, final int position) {
        // Each bind asks DownloadTaskManager for the item's task, and the maps are keyed by that
        // returned task. Binds that get back an equal task therefore share one entry and one
        // listener.
        final Resource mResource = MedStoreUtil.modelToResource(model);
        // The holder's task is reassigned on every bind. The task's one listener updates the
        // holder and position of its latest bind.
        final DownloadTask task = DownloadTaskManager.newDownloadTask(mContext, mResource);
        // The holder's previous task is only unmapped if it still points at this holder. Callbacks
        // for the old item then stop touching a row that now shows another item. A task that
        // another holder has taken since is left alone.
        if (mHolder.mTask != null && mTaskHolders.get(mHolder.mTask) == mHolder) {
            mTaskHolders.put(mHolder.mTask, null);
        }
        mHolder.mTask = task;
        mTaskHolders.put(task, mHolder);
        mTaskPositions.put(task, position);
        // The listener is created only on a task's first bind; later binds only change the holder
        // and position it looks up.
        if (!mTaskListeners.containsKey(task)) mTaskListeners.put(task, new DownloadTask.OnDownloadListener() {
            @Override
            public void onStart() {
                // The status is stored before the views change, so the redraw requested below sees
                // PROGRESS.
                DownloadStatusUtil.put(mResource.getAtlas_id(), DownloadStatusUtil.DownloadStatus.PROGRESS.toString());
                // bound is null when no visible row shows this task any more; then only the stored
                // status and the redraw happen.
                BaseRecyclerViewHolder bound = mTaskHolders.get(task);
                if (bound != null) {
                    MSAllAtlasAdapter.this.visible(bound.getView(R.id.pb_progress));
                    MSAllAtlasAdapter.this.gone(bound.getView(R.id.getButton));
                    MSAllAtlasAdapter.this.gone(bound.getView(R.id.iv_yun));
                }
                // The redraw reruns convert for the last bound position, and initButtonStatus
                // rebuilds the row from the stored status.
                notifyItemChanged(mTaskPositions.get(task));
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                // The multiply is done in long before the cast, e.g. 512 of 2048 bytes gives 25.
                // An unknown or zero total shows 0.
                int percent = total > 0 ? (int) (current * 100 / total) : 0;
                BaseRecyclerViewHolder bound = mTaskHolders.get(task);
                if (bound != null) {
                    ProgressBar pb_progress = (ProgressBar) bound.getView(R.id.pb_progress);
                    MSAllAtlasAdapter.this.visible(pb_progress);
                    MSAllAtlasAdapter.this.gone(bound.getView(R.id.getButton));
                    MSAllAtlasAdapter.this.gone(bound.getView(R.id.iv_yun));
                    pb_progress.setProgress(percent);
                }
                // PROGRESS is written again on each progress tick, so a rebind during loading
                // still shows the progress bar.
                DownloadStatusUtil.put(mResource.getAtlas_id(), DownloadStatusUtil.DownloadStatus.PROGRESS.toString());
                notifyItemChanged(mTaskPositions.get(task));
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                BaseRecyclerViewHolder bound = mTaskHolders.get(task);
                if (bound != null) {
                    Button getButton = (Button) bound.getView(R.id.getButton);
                    MSAllAtlasAdapter.this.gone(bound.getView(R.id.pb_progress));
                    MSAllAtlasAdapter.this.visible(getButton);
                    MSAllAtlasAdapter.this.gone(bound.getView(R.id.iv_yun));
                    getButton.setText("打开");
                }
                // The status is stored as OPEN together with the downloaded version.
                // initButtonStatus later compares that version with the item's version to choose
                // between open and update.
                DownloadStatusUtil.put(mResource.getAtlas_id(), DownloadStatusUtil.DownloadStatus.OPEN.toString());
                TuPuResourceUtil.put(mResource.getAtlas_id(), mResource.getAtlas_version());
                // The finished resource is also saved to the home page cache, wrapped with class
                // type -1.
                HomePageResponseData resultItem = new HomePageResponseData();
                resultItem.setClass_type(-1);
                resultItem.setResource(mResource);
                HomePageCacheUtil.saveTuPunCache(resultItem);
                notifyItemChanged(mTaskPositions.get(task));
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                BaseRecyclerViewHolder bound = mTaskHolders.get(task);
                if (bound != null) {
                    MSAllAtlasAdapter.this.gone(bound.getView(R.id.pb_progress));
                    MSAllAtlasAdapter.this.visible(bound.getView(R.id.getButton));
                    MSAllAtlasAdapter.this.gone(bound.getView(R.id.iv_yun));
                }
                // A failure is stored as ERROR and the task is cancelled if it has not been
                // already, so the button shows again and a tap starts a fresh download.
                DownloadStatusUtil.put(mResource.getAtlas_id(), DownloadStatusUtil.DownloadStatus.ERROR.toString());
                if (!task.isCancelled()) {
                    task.cancel();
                }
                notifyItemChanged(mTaskPositions.get(task));
            }

            @Override
            public void onCancel() {
                BaseRecyclerViewHolder bound = mTaskHolders.get(task);
                if (bound != null) {
                    MSAllAtlasAdapter.this.gone(bound.getView(R.id.pb_progress));
                    MSAllAtlasAdapter.this.visible(bound.getView(R.id.getButton));
                    MSAllAtlasAdapter.this.gone(bound.getView(R.id.iv_yun));
                }
                // A cancel is stored as PAUSE; like ERROR, a later tap on the button goes through
                // startDownload.
                DownloadStatusUtil.put(mResource.getAtlas_id(), DownloadStatusUtil.DownloadStatus.PAUSE.toString());
                if (!task.isCancelled()) {
                    task.cancel();
                }
                notifyItemChanged(mTaskPositions.get(task));
            }
        });
        // The kept listener is added on every bind, since a finished task no longer holds it.
        task.addListener(mTaskListeners.get(task));
    }

    //开始下载
    private void startDownload(final MedStoreItemModel model) {
        // The old zip in CACHE_PATH and the unpacked data under DATA_PATH (named by the hex form
        // of the keyword) are removed so the new download replaces them.
        String filePath = MedStoreUtil.CACHE_PATH + model.getKeyword() + ".zip";
        // CACHE_PATH + keyword + ".zip" is deleted, e.g. keyword "abc" gives CACHE_PATH +
        // "abc.zip".
        File parent = new File(filePath);
        if (parent.exists()) {
            parent.delete();
        }
        String childPath = MedStoreUtil.toHexString(model.getKeyword());
        File file = new File(MedStoreUtil.DATA_PATH + childPath);
        if (file.exists()) {
            SDCardUtils.deleteFile(file);
        }
        // A task for the same resource is fetched and started, and PROGRESS is stored at once
        // without waiting for a callback.
        Resource mResource = MedStoreUtil.modelToResource(model);
        DownloadTask mTask = DownloadTaskManager.newDownloadTask(mContext, mResource);
        mTask.download();
        DownloadStatusUtil.put(mResource.getAtlas_id(), DownloadStatusUtil.DownloadStatus.PROGRESS.toString());
    }

    //init按钮情况
    private void initButtonStatus(BaseRecyclerViewHolder mHolder, MedStoreItemModel model) {
        Button getButton = (Button) mHolder.getView(R.id.getButton);
        ImageView yun = (ImageView) mHolder.getView(R.id.iv_yun);
        ProgressBar pb_progress = (ProgressBar) mHolder.getView(R.id.pb_progress);
        // The buy text is hidden first, so only the not-bought case at the end shows it.
        TextView appBuyTv = (TextView) mHolder.getView(R.id.appbuy_tv);
        gone(appBuyTv);

        Resource mResource = MedStoreUtil.modelToResource(model);
        String childPath = MedStoreUtil.toHexString(model.getKeyword());
        File file = new File(MedStoreUtil.DATA_PATH + childPath);

        String status = (String) DownloadStatusUtil.get(mResource.getAtlas_id(), "");
        // "0" means no version has been recorded, and the installed case below needs a version
        // other than "0".
        String version = (String) TuPuResourceUtil.get(mResource.getAtlas_id(), "0");


        // The cases are checked in order: downloading, installed, bought, bought in the old store,
        // not bought. Only the first match applies.
        if (TextUtils.equals(status, DownloadStatusUtil.DownloadStatus.PROGRESS.toString())) {
            gone(getButton);
            gone(yun);
            visible(pb_progress);
            //状态为下载中但任务未启动时重新开始下载
            if (!mHolder.mTask.isStarted()) {
                mHolder.mTask.download();
            }
        } else if (file.exists() && !TextUtils.equals(version, "0")) {//本地已存在, 判断版本
            // For example, stored "2" with item version "2" shows 打开 and stores OPEN. Stored "1"
            // with item version "2" shows 更新 and stores UPDATE, which the button's click handler
            // then reads.
            if (TextUtils.equals(version, mResource.getAtlas_version())) {
                getButton.setText("打开");
                DownloadStatusUtil.put(model.getId(), DownloadStatusUtil.DownloadStatus.OPEN.toString());
            } else {
                getButton.setText("更新");
                DownloadStatusUtil.put(model.getId(), DownloadStatusUtil.DownloadStatus.UPDATE.toString());
            }
            visible(getButton);
            gone(yun);
            gone(pb_progress);
        } else if (model.getIs_buy() == 1) {//购买过，则不显示更新
            //显示开始下载
            visible(yun);
            gone(getButton);
            gone(pb_progress);
        } else if (model.getIs_old_buy() == 1) {//老图谱用户,也认为是购买了
            visible(yun);
            gone(getButton);
            gone(pb_progress);
        } else {//未购买，显示获取
            // Items that are not bought show 获取 with the buy text. A tap then goes through the
            // button handler, where a status other than OPEN or UPDATE starts a download.
            getButton.setText("获取");
            visible(getButton);
            gone(yun);
            visible(appBuyTv);
            gone(pb_progress);
        }
    }
}
