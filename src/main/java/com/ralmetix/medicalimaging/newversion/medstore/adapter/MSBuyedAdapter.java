/*
 * Shows a list of bought atlas items, each with cover, title, purchase time and one action area: a
 * get/open/update button, a cloud icon or a progress bar. convert binds the views and click
 * handlers, calls initButtonStatus to pick the action state from the stored download status,
 * stored version and local file, then calls addDownLoadListener to tie the row's holder to its
 * download task. Download callbacks update whichever holder the task is mapped to, write the new
 * status to DownloadStatusUtil and call notifyDataSetChanged, so the next bind derives the state
 * again. The button's click handler reads that status to open, confirm an update or download.
 */
package com.ralmetix.medicalimaging.newversion.medstore.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.A0_DrawingBoardActivity;
import com.ralmetix.medicalimaging.adapter.base.BaseListViewAdapter;
import com.ralmetix.medicalimaging.adapter.base.BaseListViewHolder;
import com.ralmetix.medicalimaging.bean.Resource;
import com.ralmetix.medicalimaging.bean.isearch.HomePageResponseData;
import com.ralmetix.medicalimaging.newversion.common.GlideRoundTransform;
import com.ralmetix.medicalimaging.newversion.medstore.activity.MedAtlasDetailActivity;
import com.ralmetix.medicalimaging.newversion.medstore.models.MedStoreItemModel;
import com.ralmetix.medicalimaging.newversion.util.HomePageCacheUtil;
import com.ralmetix.medicalimaging.newversion.util.MedStoreUtil;
import com.ralmetix.medicalimaging.queue.DownloadTask;
import com.ralmetix.medicalimaging.queue.DownloadTaskManager;
import com.ralmetix.medicalimaging.utils.DownloadStatusUtil;
import com.ralmetix.medicalimaging.utils.TuPuResourceUtil;
import com.ralmetix.medicalimaging.utils.UserUtil;
import com.ralmetix.medicalimaging.widget.ToastView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class MSBuyedAdapter extends BaseListViewAdapter {

    // Tasks this adapter listens to, each with the holder now showing it (null when none does).
    private final Map<DownloadTask, BaseListViewHolder> mTaskHolders = new HashMap<DownloadTask, BaseListViewHolder>();
    // The one listener kept for each task; a task drops its listeners when it ends, so each bind adds it again.
    private final Map<DownloadTask, DownloadTask.OnDownloadListener> mTaskListeners = new HashMap<DownloadTask, DownloadTask.OnDownloadListener>();

    public MSBuyedAdapter(Context context, int listItemId) {
        super(context, listItemId);
    }

    @Override
    public void convert(BaseListViewHolder helper, final Object item, int position) {
        // Every item must be a MedStoreItemModel, or the cast throws ClassCastException.
        final MedStoreItemModel model = (MedStoreItemModel) item;
        ImageView imageView = (ImageView) helper.getView(R.id.imageView);
        final TextView titleTextView = (TextView) helper.getView(R.id.title);
        TextView timeTextView= (TextView) helper.getView(R.id.time);
              // Glide applies the transforms in order: the image is center-cropped to the view
              // first, then its corners are rounded.
              Glide.with(mContext)
                .load(model.getImg_url())
                .bitmapTransform(new CenterCrop(mContext), new GlideRoundTransform(mContext, 10))
                .into(imageView);
        titleTextView.setText(model.getTitle());
        timeTextView.setText(model.getIs_old_buy_time());
        // The cover and the title do the same thing: each opens the detail page for the item's id.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(MedAtlasDetailActivity.newIntent(mContext, model.getId()));
            }
        });
        titleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(MedAtlasDetailActivity.newIntent(mContext, model.getId()));
            }
        });
        Button getButton =(Button) helper.getView(R.id.getButton);
        ImageView yunImageView= (ImageView) helper.getView(R.id.iv_yun);
        // Runs before the listener is attached, and on a PROGRESS status it may start the task's
        // download.
        initButtonStatus(helper,model);
        getButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(UserUtil.checkLogin(mContext)){
                    String id=model.getId();
                    // The status is read by model id, the key that initButtonStatus uses when it
                    // writes OPEN and UPDATE; a missing entry gives the empty string.
                    String status= (String) DownloadStatusUtil.get(id,"");
                    if(TextUtils.equals(status, DownloadStatusUtil.DownloadStatus.OPEN.toString())){
                        Intent intent = new Intent(mContext, A0_DrawingBoardActivity.class);
                        intent.putExtra("resourceName", model.getKeyword());
                        intent.putExtra("atlas_id", id);
                        mContext.startActivity(intent);
                    } else if(TextUtils.equals(status, DownloadStatusUtil.DownloadStatus.UPDATE.toString())){
                        AlertDialog.Builder builder;
                        // The Material alert theme is only used from API 21 on; older devices get
                        // the default dialog theme.
                        if (Build.VERSION.SDK_INT >= 21) {
                            builder = new AlertDialog.Builder(mContext, android.R.style.Theme_Material_Dialog_Alert);
                        } else {
                            builder = new AlertDialog.Builder(mContext);
                        }
                        builder.setTitle("警告");
                        String message = "重要提示：升级将会替换老版本成付费版本，需要重新购买才能使用。";
                        builder.setMessage(message);
                        builder.setPositiveButton("升级", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startDownload(model);
                            }
                        });

                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    } else {
                        // Any other status (empty, ERROR, PAUSE or PROGRESS) goes to
                        // startDownload, which rejects a task that is already running.
                        startDownload(model);
                    }

                }
            }
        });
        // The cloud icon starts a download straight away, without the login check the button
        // makes.
        yunImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDownload(model);
            }
        });

        // Called last on each bind, so a reused holder moves from its old task to this item's
        // task.
        addDownLoadListener(helper,model, position);
    }
    /**
     * 监听每一个item中按钮的下载
     *
     * @param mHolder
     * @param model
     */
    private void addDownLoadListener(BaseListViewHolder mHolder, MedStoreItemModel model, int position) {
        // The resource built from the model also gives the atlas id and version that the callbacks
        // below store.
        final Resource mResource = MedStoreUtil.modelToResource(model);
        // The task is kept on the holder, so a later bind can untie the holder from it.
        final DownloadTask task = DownloadTaskManager.newDownloadTask(mContext, mResource);
        // The old task's entry is only cleared while it still points to this holder; if another
        // row's holder now shows that task, that link stays.
        if (mHolder.mTask != null && mTaskHolders.get(mHolder.mTask) == mHolder) {
            mTaskHolders.put(mHolder.mTask, null);
        }
        mHolder.mTask = task;
        mTaskHolders.put(task, mHolder);
        // The callbacks look up the holder in mTaskHolders instead of capturing mHolder, so a
        // recycled row never shows another item's progress, and a null entry means no visible row
        // is updated.
        if (!mTaskListeners.containsKey(task)) mTaskListeners.put(task, new DownloadTask.OnDownloadListener() {
            @Override
            public void onStart() {
                DownloadStatusUtil.put(mResource.getAtlas_id(), DownloadStatusUtil.DownloadStatus.PROGRESS.toString());
                BaseListViewHolder bound = mTaskHolders.get(task);
                if (bound != null) {
                    visible(bound.getView(R.id.pb_progress));
                    gone(bound.getView(R.id.getButton));
                    gone(bound.getView(R.id.iv_yun));
                }
                notifyDataSetChanged();
            }

            @Override
            public void onLoading(long maxByteSize, long currentByteSize, boolean isUploading) {
                // Multiplying in long before dividing avoids overflow, and the result is
                // truncated: 500000 of 2000000 bytes gives 50000000 / 2000000 = 25. An unknown
                // size of 0 or less shows 0.
                int progress = maxByteSize > 0 ? (int) (currentByteSize * 100 / maxByteSize) : 0;

                BaseListViewHolder bound = mTaskHolders.get(task);
                if (bound != null) {
                    ProgressBar progressBar = (ProgressBar) bound.getView(R.id.pb_progress);
                    visible(progressBar);
                    gone(bound.getView(R.id.getButton));
                    gone(bound.getView(R.id.iv_yun));
                    progressBar.setProgress(progress);
                }
                DownloadStatusUtil.put(mResource.getAtlas_id(), DownloadStatusUtil.DownloadStatus.PROGRESS.toString());
                // Every progress tick rebinds all rows, and initButtonStatus then keeps the
                // progress bar shown because the status is PROGRESS.
                notifyDataSetChanged();
            }

            @Override
            public void onSuccess(ResponseInfo<File> response) {
                BaseListViewHolder bound = mTaskHolders.get(task);
                if (bound != null) {
                    Button getButton =(Button) bound.getView(R.id.getButton);
                    gone(bound.getView(R.id.pb_progress));
                    visible(getButton);
                    gone(bound.getView(R.id.iv_yun));
                    getButton.setText("打开");
                }
                // Together with the version stored next, this makes later binds show the open
                // button, as long as the local file exists and the versions match.
                DownloadStatusUtil.put(mResource.getAtlas_id(), DownloadStatusUtil.DownloadStatus.OPEN.toString());
                //将图谱更新至最新版本
                TuPuResourceUtil.put(mResource.getAtlas_id(),mResource.getAtlas_version());
                //将item为图谱的数据添加
                HomePageResponseData dataListBean = new HomePageResponseData();
                dataListBean.setClass_type(-1);
                dataListBean.setResource(mResource);
                // The downloaded atlas is also written to the home page cache, wrapped with its
                // resource.
                HomePageCacheUtil.saveTuPunCache(dataListBean);
                notifyDataSetChanged();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                BaseListViewHolder bound = mTaskHolders.get(task);
                if (bound != null) {
                    gone(bound.getView(R.id.pb_progress));
                    visible(bound.getView(R.id.getButton));
                    gone(bound.getView(R.id.iv_yun));
                }
                DownloadStatusUtil.put(mResource.getAtlas_id(), DownloadStatusUtil.DownloadStatus.ERROR.toString());
                // The task is only cancelled when it is not already cancelled, so the cancel call
                // is not repeated for the same task.
                if (!task.isCancelled()) {
                    task.cancel();
                }
                notifyDataSetChanged();
            }

            @Override
            public void onCancel() {
                BaseListViewHolder bound = mTaskHolders.get(task);
                if (bound != null) {
                    gone(bound.getView(R.id.pb_progress));
                    visible(bound.getView(R.id.getButton));
                    gone(bound.getView(R.id.iv_yun));
                }
                // PAUSE is not matched by the button handler, so a later tap starts the download
                // again.
                DownloadStatusUtil.put(mResource.getAtlas_id(), DownloadStatusUtil.DownloadStatus.PAUSE.toString());
                if (!task.isCancelled()) {
                    task.cancel();
                }
                notifyDataSetChanged();
            }
        });
        task.addListener(mTaskListeners.get(task));
    }

    /**
     * If this item's task has started and is not cancelled, the user is told it already exists.
     * Otherwise its download starts; this also covers a task that was cancelled after a failure or
     * a pause.
     */
    private void startDownload(MedStoreItemModel model) {
        Resource resource = MedStoreUtil.modelToResource(model);
        DownloadTask task = DownloadTaskManager.newDownloadTask(mContext, resource);

        if (task.isStarted() && !task.isCancelled()) {
            ToastView toast = new ToastView(mContext, "该任务已经存在,请勿重复添加");
            toast.showCenter();
            // The status is set to PROGRESS in both branches, so the next bind shows the progress
            // bar.
            DownloadStatusUtil.put(resource.getAtlas_id(), DownloadStatusUtil.DownloadStatus.PROGRESS.toString());
            notifyDataSetChanged();
        } else {
            task.download();
            DownloadStatusUtil.put(resource.getAtlas_id(), DownloadStatusUtil.DownloadStatus.PROGRESS.toString());
        }
    }
    /**
     * 设置item内按钮的状态
     * @param mHolder
     * @param model
     */
    private void initButtonStatus(BaseListViewHolder mHolder, MedStoreItemModel model) {
       Button getButton =(Button) mHolder.getView(R.id.getButton);
        ImageView yunImageView= (ImageView) mHolder.getView(R.id.iv_yun);
        ProgressBar mPBProgress= (ProgressBar) mHolder.getView(R.id.pb_progress);
      TextView mTVappuby= (TextView) mHolder.getView(R.id.appbuy_tv);
        gone(mTVappuby);

        final Resource mResource = MedStoreUtil.modelToResource(model);
        // The local data file is found by DATA_PATH followed by MedStoreUtil.toHexString of the
        // keyword.
        String key = MedStoreUtil.toHexString(model.getKeyword());
        File file = new File(MedStoreUtil.DATA_PATH + key);
        //和资源表进行对比的资源状态
        String statusTuPu= (String) DownloadStatusUtil.get(mResource.getAtlas_id(), "");
        //资源表中的资源版本
        String versionTuPu= (String) TuPuResourceUtil.get(mResource.getAtlas_id(), "0");
        //下载中：显示进度条，任务未开始则开始下载
        if(TextUtils.equals(statusTuPu, DownloadStatusUtil.DownloadStatus.PROGRESS.toString())){
            gone(getButton);
            gone(yunImageView);
            visible(mPBProgress);
            // The task is looked up for this row's item, since a reused holder still holds the
            // previous item's task until addDownLoadListener runs.
            DownloadTask task = DownloadTaskManager.newDownloadTask(mContext, mResource);
            // A PROGRESS status with no started task, for example one stored before the task
            // existed, gets its download started during binding.
            if (!task.isStarted()) {
                task.download();
            }
            //资源文件存在，且资源表中有版本记录
        } else if(file.exists() && !TextUtils.equals(versionTuPu,"0")){
            //相同版本，提示打开
           if(TextUtils.equals(versionTuPu,mResource.getAtlas_version())){
               getButton.setText("打开");
               DownloadStatusUtil.put(model.getId(),DownloadStatusUtil.DownloadStatus.OPEN.toString());
               //不同版本，提醒更新
           }else{
               getButton.setText("更新");
               DownloadStatusUtil.put(model.getId(),DownloadStatusUtil.DownloadStatus.UPDATE.toString());
           }
            visible(getButton);
            gone(yunImageView);
            gone(mPBProgress);
            //已购买,显示云朵
        }else if(model.getIs_buy()==1){
            visible(yunImageView);
            gone(getButton);
            gone(mPBProgress);
            //老版本所购买的兼容处理，显示云朵
        }else if(model.getIs_old_buy()==1){
            visible(yunImageView);
       gone(getButton);
       gone(mPBProgress);
        }else{
            getButton.setText("获取");
            visible(getButton);
         gone(yunImageView);
            visible(mTVappuby);
            gone(mPBProgress);
        }

    }
}
