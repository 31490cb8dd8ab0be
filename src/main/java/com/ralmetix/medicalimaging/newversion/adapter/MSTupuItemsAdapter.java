/*
 * Binds atlas items in a RecyclerView: it sizes each card, loads its rounded image, opens the
 * detail page on tap and drives a per-item download control. initButtonStatus sets the look of the
 * control from three things: a status string kept in DownloadStatusUtil, the local version stored
 * in TuPuResourceUtil, and whether the data folder exists. startDownload clears the old files and
 * then starts the task. addDownLoadListener links each DownloadTask from DownloadTaskManager to
 * the holder now showing it through three maps, so download callbacks update the right views and
 * rebind the item. convert must call addDownLoadListener before initButtonStatus, because
 * initButtonStatus reads holder.mTask.
 */
package com.ralmetix.medicalimaging.newversion.adapter;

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
import com.ralmetix.medicalimaging.utils.ScreenUtils;
import com.ralmetix.medicalimaging.utils.TuPuResourceUtil;
import com.ralmetix.medicalimaging.utils.UserUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class MSTupuItemsAdapter extends BaseRecyclerViewAdapter {

    /**
     * Root of the unpacked atlas data. Each atlas has a folder here named by
     * MedStoreUtil.toHexString of its keyword, and both startDownload and initButtonStatus build
     * that same name.
     */
    private static final String DATA_PATH;
    /**
     * Root of the downloaded archives, one keyword-named .zip per atlas, deleted before each new
     * download.
     */
    private static final String CACHE_PATH;

    // Tasks this adapter listens to, each with the holder now showing it (null when none does).
    private final Map<DownloadTask, BaseRecyclerViewHolder> mTaskHolders = new HashMap<DownloadTask, BaseRecyclerViewHolder>();
    // The position each task was last bound at, for notifyItemChanged.
    private final Map<DownloadTask, Integer> mTaskPositions = new HashMap<DownloadTask, Integer>();
    // The one listener kept for each task; a task drops its listeners when it ends, so each bind adds it again.
    private final Map<DownloadTask, DownloadTask.OnDownloadListener> mTaskListeners = new HashMap<DownloadTask, DownloadTask.OnDownloadListener>();

    static {
        // Both paths are built once, at class load, from SDCardUtils.getSDCardPath(), since they
        // are static final.
        DATA_PATH = SDCardUtils.getSDCardPath() + "QingYingYiXueSystem" + "/data" + File.separator;
        CACHE_PATH = SDCardUtils.getSDCardPath() + "QingYingYiXueSystem" + "/cache" + "/";
    }

    public MSTupuItemsAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    /**
     * 更改item的大小
     */

    @Override
    public void convert(BaseRecyclerViewHolder holder, Object item, final int position) {
        // Items must be MedStoreItemModel; any other type throws ClassCastException here.
        final MedStoreItemModel model = (MedStoreItemModel) item;
        ImageView imageView = (ImageView) holder.getView(R.id.tupu_item_imageview);
        TextView textView = (TextView) holder.getView(R.id.tupu_item_title);
        TextView subText = (TextView) holder.getView(R.id.tupu_item_subtitle);



        // CenterCrop is listed before GlideRoundTransform, so the corners are rounded on the
        // already cropped image.
        Glide.with(mContext).load(model.getImg_url()).
                bitmapTransform(new CenterCrop(mContext), new GlideRoundTransform(mContext, 10)).into(imageView);
        textView.setText(model.getTitle());
        subText.setText(model.getSub_title());

        //需要设置item宽和高
        LinearLayout linearLayout = (LinearLayout) holder.getView(R.id.ms_tupu_item);
        ViewGroup.LayoutParams layoutParams = linearLayout.getLayoutParams();


        int width = ScreenUtils.getScreenWidth(mContext);
        // The first two positions are DensityUtil.dip2px(40) narrower than the screen, and the
        // rest take the full screen width. For example, on a 1080-pixel screen where dip2px(40)
        // returns 120, items 0 and 1 are 960 wide. The height is always dip2px(100).
        if (position < 2) {
            width = ScreenUtils.getScreenWidth(mContext) - DensityUtil.dip2px(40);

        }
        int height = DensityUtil.dip2px(100);
        layoutParams.width = width;
        layoutParams.height = height;
        linearLayout.setLayoutParams(layoutParams);



        LinearLayout ms_tupu_item = (LinearLayout) holder.getView(R.id.ms_tupu_item);
        // Tapping the card opens the atlas detail page for model.getId().
        ms_tupu_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(MedAtlasDetailActivity.newIntent(mContext, model.getId()));
            }
        });


        // 下载 start ----
        final Button getButton = (Button) holder.getView(R.id.getButton);
        final ImageView yunImageView = (ImageView) holder.getView(R.id.iv_yun);
        ProgressBar pb_progress = (ProgressBar) holder.getView(R.id.pb_progress);

        getButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens unless UserUtil.checkLogin passes. The action then follows the
                // stored status. OPEN launches the drawing board with the keyword and id. UPDATE
                // asks for confirmation first. Any other status, including none stored, starts a
                // download at once.
                if (UserUtil.checkLogin(mContext)) {
                    final String id = model.getId();
                    String download = (String) DownloadStatusUtil.get(id, "");
                    if (TextUtils.equals(download, DownloadStatusUtil.DownloadStatus.OPEN.toString())) {
                        Intent intent = new Intent(mContext, A0_DrawingBoardActivity.class);
                        intent.putExtra("resourceName", model.getKeyword());
                        intent.putExtra("atlas_id", id);
                        mContext.startActivity(intent);
                    } else if (TextUtils.equals(download, DownloadStatusUtil.DownloadStatus.UPDATE.toString())) {

                        AlertDialog.Builder builder = null;
                        // The Material alert theme needs API 21 (LOLLIPOP); older devices get the
                        // default dialog theme.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            builder = new AlertDialog.Builder(mContext, android.R.style.Theme_Material_Dialog_Alert);
                        } else {
                            builder = new AlertDialog.Builder(mContext);
                        }
                        builder.setTitle("警告");
                        builder.setMessage("重要提示：升级将会替换老版本成付费版本，需要重新购买才能使用。");
                        builder.setPositiveButton("升级", new DialogInterface.OnClickListener() {

                            @Override

                            public void onClick(DialogInterface dialog, int which) {
                                // Confirming goes through startDownload, which deletes the current
                                // local archive and data folder before fetching.
                                startDownload(model);

                            }
                        });
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancelling leaves the local data and the stored status as they
                                // were.
                                dialog.cancel();


                            }
                        });
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();

                    } else {
                        startDownload(model);
                    }
                }
            }
        });

        // The cloud icon starts a download directly, without the login check the button makes.
        yunImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDownload(model);
            }
        });
        // The order matters: addDownLoadListener sets holder.mTask, which initButtonStatus uses to
        // start the task when the stored status is PROGRESS.
        addDownLoadListener(holder, model, position);
        initButtonStatus(holder, model);
    }

    /**
     * Takes the task for this resource from DownloadTaskManager and listens to it with one listener
     * per task. Each callback updates the views of the holder now showing the task and then rebinds
     * its latest position, which reruns initButtonStatus from the stored status.
     */
    private void addDownLoadListener(final BaseRecyclerViewHolder mHolder, final MedStoreItemModel model, final int position) {

        final Resource mResource = MedStoreUtil.modelToResource(model);
        final DownloadTask task = DownloadTaskManager.newDownloadTask(mContext, mResource);
        // A recycled holder may still be the target of the task it showed before. Setting that
        // entry to null, while keeping the key, stops the old task's callbacks from writing into
        // views that now show this item.
        if (mHolder.mTask != null && mTaskHolders.get(mHolder.mTask) == mHolder) {
            mTaskHolders.put(mHolder.mTask, null);
        }
        mHolder.mTask = task;
        mTaskHolders.put(task, mHolder);
        // The position is stored on every bind, so callbacks rebind the latest position the task
        // was shown at, not the one from when the listener was made.
        mTaskPositions.put(task, position);
        // The listener is created once per task and reused on later binds. It keeps the first
        // mResource and task, but it always looks up the current holder and position through the
        // maps.
        if (!mTaskListeners.containsKey(task)) mTaskListeners.put(task, new DownloadTask.OnDownloadListener() {
            @Override
            public void onStart() {
                DownloadStatusUtil.put(mResource.getAtlas_id(), DownloadStatusUtil.DownloadStatus.PROGRESS.toString());
                BaseRecyclerViewHolder bound = mTaskHolders.get(task);
                if (bound != null) {
                    visible(bound.getView(R.id.pb_progress));
                    gone(bound.getView(R.id.getButton));
                    gone(bound.getView(R.id.iv_yun));
                }
                // notifyItemChanged reruns convert for the item, so initButtonStatus redraws the
                // item from the status just stored.
                notifyItemChanged(mTaskPositions.get(task));
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                // The percentage is computed in long arithmetic before the int cast, so large byte
                // counts do not overflow. For example, 2,500,000 of 10,000,000 gives 25. A total
                // of 0 shows 0 instead of dividing by zero.
                int currentP = total > 0 ? (int) (100 * current / total) : 0;
                BaseRecyclerViewHolder bound = mTaskHolders.get(task);
                if (bound != null) {
                    ProgressBar pb_progress = (ProgressBar) bound.getView(R.id.pb_progress);
                    visible(pb_progress);
                    gone(bound.getView(R.id.getButton));
                    gone(bound.getView(R.id.iv_yun));
                    pb_progress.setProgress(currentP);
                }
                DownloadStatusUtil.put(mResource.getAtlas_id(), DownloadStatusUtil.DownloadStatus.PROGRESS.toString());
                notifyItemChanged(mTaskPositions.get(task));
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                BaseRecyclerViewHolder bound = mTaskHolders.get(task);
                if (bound != null) {
                    Button getButton = (Button) bound.getView(R.id.getButton);
                    gone(bound.getView(R.id.pb_progress));
                    visible(getButton);
                    gone(bound.getView(R.id.iv_yun));
                    getButton.setText("打开");
                }

                // initButtonStatus later compares this OPEN status and the version stored in
                // TuPuResourceUtil with the remote version to choose between 打开 and 更新.
                DownloadStatusUtil.put(mResource.getAtlas_id(), DownloadStatusUtil.DownloadStatus.OPEN.toString());
                TuPuResourceUtil.put(mResource.getAtlas_id(), mResource.getAtlas_version());
                // The finished atlas is also saved to the home-page cache as a
                // HomePageResponseData with class type -1 and the resource attached.
                HomePageResponseData module1 = new HomePageResponseData();
                module1.setClass_type(-1);
                module1.setResource(mResource);
                HomePageCacheUtil.saveTuPunCache(module1);
                notifyItemChanged(mTaskPositions.get(task));
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                BaseRecyclerViewHolder bound = mTaskHolders.get(task);
                if (bound != null) {
                    gone(bound.getView(R.id.pb_progress));
                    visible(bound.getView(R.id.getButton));
                    gone(bound.getView(R.id.iv_yun));
                }
                // initButtonStatus has no branch for ERROR, so on the rebind it falls through to
                // the file and purchase checks and overwrites it with OPEN, UPDATE, YUN or
                // DOWNLOAD.
                DownloadStatusUtil.put(mResource.getAtlas_id(), DownloadStatusUtil.DownloadStatus.ERROR.toString());
                if (task.isCancelled()) {
                } else {
                    task.cancel();
                }
                notifyItemChanged(mTaskPositions.get(task));
            }

            @Override
            public void onCancel() {
                BaseRecyclerViewHolder bound = mTaskHolders.get(task);
                if (bound != null) {
                    gone(bound.getView(R.id.pb_progress));
                    visible(bound.getView(R.id.getButton));
                    gone(bound.getView(R.id.iv_yun));
                }
                // Like ERROR, PAUSE is overwritten on the next rebind by the status
                // initButtonStatus derives from the files and purchase flags.
                DownloadStatusUtil.put(mResource.getAtlas_id(), DownloadStatusUtil.DownloadStatus.PAUSE.toString());
                if (task.isCancelled()) {
                } else {
                    task.cancel();
                }
                notifyItemChanged(mTaskPositions.get(task));
            }
        });
        // The same listener instance, taken from mTaskListeners, is passed on every bind.
        task.addListener(mTaskListeners.get(task));
    }


    /**
     * Starts a clean download. It deletes the cached archive and the unpacked data folder for the
     * keyword, then gets the task from DownloadTaskManager and calls download. The status becomes
     * PROGRESS at once, so a rebind before onStart already shows the progress bar.
     */
    private void startDownload(MedStoreItemModel model) {
        // 下载之前，先清理缓存和数据
        String cacheDir = CACHE_PATH + model.getKeyword() + ".zip";
        File cacheFile = new File(cacheDir);
        if (cacheFile.exists()) {
            // The archive is removed as one file, while the data folder below goes through
            // SDCardUtils.deleteFile.
            cacheFile.delete();
        }
        String replace = MedStoreUtil.toHexString(model.getKeyword());
        File dataFile = new File(DATA_PATH + replace);
        if (dataFile.exists()) {
            SDCardUtils.deleteFile(dataFile);
        }
        final Resource mResource = MedStoreUtil.modelToResource(model);
        DownloadTask mTask = DownloadTaskManager.newDownloadTask(mContext, mResource);
        if (mTask.isStarted() && !mTask.isCancelled()) {
            mTask.download();
            DownloadStatusUtil.put(mResource.getAtlas_id(), DownloadStatusUtil.DownloadStatus.PROGRESS.toString());
        } else {
            mTask.download();
            DownloadStatusUtil.put(mResource.getAtlas_id(), DownloadStatusUtil.DownloadStatus.PROGRESS.toString());
        }
    }

    /**
     * Picks one of four looks, checking the stored state in this order. A PROGRESS status shows
     * only the progress bar. Otherwise, an existing data folder with a stored version other than
     * "0" shows 打开 or 更新. Otherwise, a bought item (is_buy or is_old_buy equal to 1) shows the
     * cloud icon. Otherwise, the item shows 获取 with the purchase note. Every branch except
     * PROGRESS writes the status it chose back to DownloadStatusUtil, which the button's click
     * handler reads.
     */
    private void initButtonStatus(BaseRecyclerViewHolder mHolder, final MedStoreItemModel model) {
        Button getButton = (Button) mHolder.getView(R.id.getButton);
        ImageView yunImageView = (ImageView) mHolder.getView(R.id.iv_yun);
        ProgressBar pb_progress = (ProgressBar) mHolder.getView(R.id.pb_progress);
        TextView appbuyTv = (TextView) mHolder.getView(R.id.appbuy_tv);
        // The purchase note is hidden by default and shown only in the not-bought branch.
        gone(appbuyTv);
        Resource mResource = MedStoreUtil.modelToResource(model);
        String keyword = MedStoreUtil.toHexString(model.getKeyword());

        File pathFile = new File(DATA_PATH + keyword);
        String download_version = (String) TuPuResourceUtil.get(mResource.getAtlas_id(), "0");//本地的数据版本
        String download_status = (String) DownloadStatusUtil.get(mResource.getAtlas_id(), "");
        if (TextUtils.equals(download_status, DownloadStatusUtil.DownloadStatus.PROGRESS.toString())) {
            gone(getButton);
            gone(yunImageView);
            visible(pb_progress);
            // mHolder.mTask was set by addDownLoadListener just before this call; a PROGRESS
            // status whose task has not started triggers download here.
            if (!mHolder.mTask.isStarted()) {
                //任务尚未开始时重新开始下载
                mHolder.mTask.download();
            }
        } else if (pathFile.exists() && !TextUtils.equals(download_version, "0")) {
            //本地数据版本不为0，说明是本地的版本号，而不应该是服务器的版本号
            String remote_version = mResource.getAtlas_version();
            // Equal version strings mean the local data is current. For example, stored "3" and
            // remote "3" gives 打开, while stored "2" and remote "3" gives 更新.
            if (TextUtils.equals(download_version, remote_version)) {
                getButton.setText("打开");
                DownloadStatusUtil.put(model.getId(), DownloadStatusUtil.DownloadStatus.OPEN.toString());
            } else {
                getButton.setText("更新");
                DownloadStatusUtil.put(model.getId(), DownloadStatusUtil.DownloadStatus.UPDATE.toString());
            }
            visible(getButton);
            gone(yunImageView);
            gone(pb_progress);
        } else {
            //已购买，显示云图标，点击下载
            if (model.getIs_buy() == 1) {
                visible(yunImageView);
                gone(getButton);
                gone(pb_progress);
                DownloadStatusUtil.put(mResource.getAtlas_id(), DownloadStatusUtil.DownloadStatus.YUN.toString());
            } else if (model.getIs_old_buy() == 1) {
                visible(yunImageView);
                gone(getButton);
                gone(pb_progress);
                DownloadStatusUtil.put(mResource.getAtlas_id(), DownloadStatusUtil.DownloadStatus.YUN.toString());
            } else {//否则显示下载按钮，点击下载到本地
                getButton.setText("获取");
                visible(getButton);
                gone(yunImageView);
                visible(appbuyTv);
                gone(pb_progress);
                DownloadStatusUtil.put(mResource.getAtlas_id(), DownloadStatusUtil.DownloadStatus.DOWNLOAD.toString());
            }
        }
    }

}
