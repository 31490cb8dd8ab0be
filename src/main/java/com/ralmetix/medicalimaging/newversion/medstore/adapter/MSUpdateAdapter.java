/*
 * Backs a ListView that mixes group header rows with atlas rows; each atlas row shows an image,
 * title, update time and update text, plus either an action button or a progress bar. A row's
 * state is rebuilt on every bind from values stored by atlas id: the download status in
 * DownloadStatusUtil and the installed version in TuPuResourceUtil. addDownLoadListener links each
 * row's DownloadTask to the holder now showing it. Its callbacks write those stored values and
 * call notifyDataSetChanged(), so getView redraws every row from them. Tapping "打开" opens the
 * atlas in A0_DrawingBoardActivity. Any other label needs a confirmed dialog, and then
 * startDownload wipes the old files and starts a fresh task. setDatas must supply the list; until
 * then getCount reports an empty list.
 */
package com.ralmetix.medicalimaging.newversion.medstore.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.ralmetix.medicalimaging.utils.SDCardUtils;
import com.ralmetix.medicalimaging.utils.TuPuResourceUtil;
import com.ralmetix.medicalimaging.utils.UserUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MSUpdateAdapter extends BaseAdapter {

    private final Context context;
    /**
     * View type values returned by getGroup_type; ListView needs types in the range 0 to
     * getViewTypeCount() - 1, so these must stay 0 and 1 while that count is 2.
     */
    private static final int ITEM = 0;
    private static final int GROUP = 1;
    /**
     * Null until setDatas is called; getCount treats null as empty, so the other accessors are
     * only reached once a list is set.
     */
    private List<MedStoreItemModel> datas;
    // Tasks this adapter listens to, each with the holder now showing it (null when none does).
    private final Map<DownloadTask, ItemViewHolder> mTaskHolders = new HashMap<DownloadTask, ItemViewHolder>();
    // The one listener kept for each task; a task drops its listeners when it ends, so each bind adds it again.
    private final Map<DownloadTask, DownloadTask.OnDownloadListener> mTaskListeners = new HashMap<DownloadTask, DownloadTask.OnDownloadListener>();

    public MSUpdateAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return null == datas ? 0 : datas.size();
    }

    @Override
    public Object getItem(int i) {
        return datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The model itself decides the row kind; only ITEM and GROUP get a built row in getView.
        return datas.get(position).getGroup_type();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        switch (type) {
            case ITEM:
                return buildItemRow(position, convertView, parent);
            case GROUP:
                return buildGroupRow(position, convertView, parent);

            default:
                break;
        }
        return null;
    }

    /**
     * Inflates ms_update_item once per recycled view and keeps its views in an ItemViewHolder tag.
     * It then rebinds all content and click handlers, because a recycled view may have shown
     * another atlas.
     */
    private View buildItemRow(int position, View convertView, ViewGroup parent) {
        final MedStoreItemModel model = datas.get(position);
        ItemViewHolder viewHolder;
        if (null == convertView) {
            viewHolder = new ItemViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.ms_update_item, parent, false);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.tupu_item_imageview);
            viewHolder.titleTv = (TextView) convertView.findViewById(R.id.tupu_item_title);
            viewHolder.updateTimeTv = (TextView) convertView.findViewById(R.id.tupu_item_subtitle);
            viewHolder.getButton = (Button) convertView.findViewById(R.id.getButton);
            viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.pb_progress);
            viewHolder.descTv = (TextView) convertView.findViewById(R.id.desc);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ItemViewHolder) convertView.getTag();
        }
        final ItemViewHolder holder = viewHolder;
        // Must run before the status check below, which dereferences holder.mTask as set here.
        addDownLoadListener(holder, model, position);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(MedAtlasDetailActivity.newIntent(context, model.getId()));
            }
        });
        holder.titleTv.setText(model.getTitle());
        // Center-crops first and then rounds the corners with GlideRoundTransform (argument 10),
        // in that order.
        Glide.with(context).load(model.getImg_url()).bitmapTransform(new CenterCrop(context), new GlideRoundTransform(context, 10)).into(holder.imageView);
        holder.updateTimeTv.setText(model.getUpdate_time());
        holder.descTv.setText(model.getUpdate_content());

        // The unpacked atlas lives under DATA_PATH plus the hex form of the keyword; startDownload
        // deletes this same directory before a new download.
        String key = MedStoreUtil.toHexString(model.getKeyword());
        File dir = new File(MedStoreUtil.DATA_PATH + key);
        // Defaults are "0" for a never-installed version and "" for no recorded status; neither
        // matches a real status, so such rows fall to the version check.
        String version = (String) TuPuResourceUtil.get(model.getId(), "0");
        String status = (String)DownloadStatusUtil.get(model.getId(), "");
        // A row stored as PROGRESS always shows the bar. If this bind's task has not started, it
        // is started here, so a recorded download resumes when its row is shown.
        if(TextUtils.equals(status, DownloadStatusUtil.DownloadStatus.PROGRESS.toString())) {
            holder.getButton.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.VISIBLE);
            if(! holder.mTask.isStarted())  {
                holder.mTask.download();
            }
        } else if(dir.exists() && TextUtils.equals(version, model.getVersion())) {
            holder.getButton.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.GONE);
            holder.getButton.setText("打开");
        } else {
            holder.getButton.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.GONE);
            holder.getButton.setText("更新");
        }
        // The button's current text is the state the click branches on, so the labels set above
        // and in onSuccess must match this comparison exactly. Nothing happens unless
        // UserUtil.checkLogin passes.
        holder.getButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(UserUtil.checkLogin(context)) {
                    if(TextUtils.equals(holder.getButton.getText(), "打开")) {
                        Intent intent = new Intent(context, A0_DrawingBoardActivity.class);
                        intent.putExtra("resourceName", model.getKeyword());
                        intent.putExtra("atlas_id", model.getId());
                        intent.putExtra("version", model.getVersion());
                        context.startActivity(intent);
                    } else {
                        AlertDialog.Builder builder;
                        // The Material alert theme is only used from API 21 (LOLLIPOP) up; older
                        // devices get the default dialog style.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Dialog_Alert);
                        } else {
                            builder = new AlertDialog.Builder(context);
                        }
                        builder.setTitle("警告");
                        builder.setMessage("重要提示：升级将会替换老版本成付费版本，需要重新购买才能使用。");
                        builder.setPositiveButton("升级", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Only the positive button starts a download; cancelling just
                                // closes the dialog and leaves files and status untouched.
                                startDownload(model);
                            }
                        });
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        builder.create().show();
                    }
                }
            }
        });
        return convertView;
    }

    /**
     * Header rows show only the model's title and reuse a GroupViewHolder the same way item rows
     * do.
     */
    private View buildGroupRow(int position, View converView, ViewGroup parent) {
        final MedStoreItemModel model = datas.get(position);
        GroupViewHolder viewHolder;
        if (null == converView) {
            viewHolder = new GroupViewHolder();
            converView = LayoutInflater.from(context).inflate(R.layout.ms_update_group_item, parent, false);
            viewHolder.titleTv = (TextView) converView.findViewById(R.id.title);
            converView.setTag(viewHolder);
        } else {
            viewHolder = (GroupViewHolder) converView.getTag();
        }
        viewHolder.titleTv.setText(model.getTitle());
        return converView;
    }

    /**
     * Gets this row's download task and ties its one listener to the holder now showing it. Every
     * callback stores the status by atlas id and calls notifyDataSetChanged() so that rebinding
     * shows the stored state.
     */
    private void addDownLoadListener(final ItemViewHolder mHolder, final MedStoreItemModel model, final int position) {
        // The task comes from DownloadTaskManager for this model's Resource. Listeners are keyed
        // by the task object, so one listener exists per distinct task the manager returns.
        final Resource mResource = MedStoreUtil.modelToResource(model);
        final DownloadTask task = DownloadTaskManager.newDownloadTask(context, mResource);
        // A recycled holder may still be linked to its previous task. That link is cleared only if
        // the old task still points at this holder, so the old task's callbacks stop drawing on a
        // row that now shows another atlas. If another holder has since taken that task, its link
        // is kept.
        if (mHolder.mTask != null && mTaskHolders.get(mHolder.mTask) == mHolder) {
            mTaskHolders.put(mHolder.mTask, null);
        }
        mHolder.mTask = task;
        mTaskHolders.put(task, mHolder);
        // Callbacks look the holder up in mTaskHolders when they fire, not through the captured
        // mHolder, because the holder may have been rebound to another row by then.
        if (!mTaskListeners.containsKey(task)) mTaskListeners.put(task, new DownloadTask.OnDownloadListener() {
            @Override
            public void onStart() {
                DownloadStatusUtil.put(mResource.getAtlas_id(), DownloadStatusUtil.DownloadStatus.PROGRESS.toString());
                ItemViewHolder bound = mTaskHolders.get(task);
                if (bound != null) {
                    bound.getButton.setVisibility(View.GONE);
                    bound.progressBar.setVisibility(View.VISIBLE);
                }
                notifyDataSetChanged();
            }
            @Override
            public void onLoading(long total, long current, boolean uploading) {
                // Integer percentage in long arithmetic: total 2000 and current 500 give 100 * 500
                // / 2000 = 25. A total of 0 or less gives 0 instead of dividing by zero.
                int progress = total > 0 ? (int)((100 * current)/total) : 0;
                ItemViewHolder bound = mTaskHolders.get(task);
                if (bound != null) {
                    ProgressBar progressBar = bound.progressBar;
                    progressBar.setVisibility(View.VISIBLE);
                    bound.getButton.setVisibility(View.GONE);
                    progressBar.setProgress(progress);
                }
                DownloadStatusUtil.put(mResource.getAtlas_id(), DownloadStatusUtil.DownloadStatus.PROGRESS.toString());
                notifyDataSetChanged();
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                ItemViewHolder bound = mTaskHolders.get(task);
                if (bound != null) {
                    Button getButton = bound.getButton;
                    bound.progressBar.setVisibility(View.GONE);
                    getButton.setVisibility(View.VISIBLE);
                    getButton.setText("打开");
                }
                // On success the stored version becomes the resource's version, so the next bind
                // passes the version check and shows "打开". The resource is also saved to the home
                // page cache with class_type -1.
                DownloadStatusUtil.put(mResource.getAtlas_id(), DownloadStatusUtil.DownloadStatus.OPEN.toString());
                TuPuResourceUtil.put(mResource.getAtlas_id(), mResource.getAtlas_version());
                HomePageResponseData dataListBean = new HomePageResponseData();
                dataListBean.setClass_type(-1);
                dataListBean.setResource(mResource);
                HomePageCacheUtil.saveTuPunCache(dataListBean);
                notifyDataSetChanged();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                ItemViewHolder bound = mTaskHolders.get(task);
                if (bound != null) {
                    bound.progressBar.setVisibility(View.GONE);
                    bound.getButton.setVisibility(View.VISIBLE);
                }
                // ERROR is not one of the states getView checks, so on rebind the row falls to the
                // directory and version test. The task is cancelled here unless it already is.
                DownloadStatusUtil.put(mResource.getAtlas_id(), DownloadStatusUtil.DownloadStatus.ERROR.toString());
                if (! task.isCancelled()) {
                    task.cancel();
                }
                notifyDataSetChanged();
            }
            @Override
            public void onCancel() {
                ItemViewHolder bound = mTaskHolders.get(task);
                if (bound != null) {
                    bound.progressBar.setVisibility(View.GONE);
                    bound.getButton.setVisibility(View.VISIBLE);
                }
                // PAUSE, like ERROR, rebinds through the directory and version test. The button is
                // shown again so the user can restart.
                DownloadStatusUtil.put(mResource.getAtlas_id(), DownloadStatusUtil.DownloadStatus.PAUSE.toString());
                if (! task.isCancelled()) {
                    task.cancel();
                }
                notifyDataSetChanged();
            }
        });
        task.addListener(mTaskListeners.get(task));
    }

    private void startDownload(MedStoreItemModel model) {
        // The zip path uses the raw keyword while the data directory uses its hex form; both are
        // removed so the new download starts from nothing.
        String zipPath = MedStoreUtil.CACHE_PATH + model.getKeyword() + ".zip";
        File zip = new File(zipPath);
        if(zip.exists()) {
            zip.delete();
        }
        String key = MedStoreUtil.toHexString(model.getKeyword());
        File file = new File(MedStoreUtil.DATA_PATH + key);
        if(file.exists())
            SDCardUtils.deleteFile(file);
        Resource mResource = MedStoreUtil.modelToResource(model);
        DownloadTask mTask = DownloadTaskManager.newDownloadTask(context, mResource);
        // The status is written as PROGRESS right after starting, and onStart writes the same
        // value. A row rebound before any callback still shows the progress bar.
        mTask.download();
        DownloadStatusUtil.put(mResource.getAtlas_id(), DownloadStatusUtil.DownloadStatus.PROGRESS.toString());
    }

    public List<MedStoreItemModel> getDatas() {
        return datas;
    }

    /**
     * Replaces the list reference and redraws; later changes to the same list object need their
     * own notifyDataSetChanged().
     */
    public void setDatas(List<MedStoreItemModel> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    private static class GroupViewHolder {
        TextView titleTv;
    }

    private static class ItemViewHolder {
        ImageView imageView;
        TextView titleTv;
        TextView updateTimeTv;
        Button getButton;
        ProgressBar progressBar;
        TextView descTv;
        /**
         * The task last bound to this row by addDownLoadListener; getView reads it to resume a
         * recorded download.
         */
        public DownloadTask mTask;
    }
}
