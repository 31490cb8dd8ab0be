/*
 * Shows the detail page of one atlas package fetched from the server by its part id, and drives a
 * single get/open/update/download control from stored per-atlas state. onCreate binds the views
 * and calls loadDatas. A successful response stores the model and calls configureData, which fills
 * the views, builds the download task with its listener, and then sets the button state. Button
 * state rests on two stores keyed by atlas id: the status string in DownloadStatusUtil and the
 * installed version in TuPuResourceUtil. The listener and initButtonStatus write both stores, and
 * the click handlers read them.
 */
package com.ralmetix.medicalimaging.newversion.medstore.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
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
import com.ralmetix.medicalimaging.activity.ViewPagerMulTiActivity;
import com.ralmetix.medicalimaging.bean.Resource;
import com.ralmetix.medicalimaging.bean.isearch.HomePageResponseData;
import com.ralmetix.medicalimaging.newversion.adapter.MSTupuDetailImgAdaper;
import com.ralmetix.medicalimaging.newversion.base.BaseActivityNew;
import com.ralmetix.medicalimaging.newversion.common.GlideRoundTransform;
import com.ralmetix.medicalimaging.newversion.dialog.MSTupuContentShareDialog;
import com.ralmetix.medicalimaging.newversion.medstore.models.MedStoreAtlasDetailBeanVo;
import com.ralmetix.medicalimaging.newversion.medstore.models.MedStoreItemModel;
import com.ralmetix.medicalimaging.newversion.util.HomePageCacheUtil;
import com.ralmetix.medicalimaging.newversion.util.MedStoreUtil;
import com.ralmetix.medicalimaging.queue.DownloadTask;
import com.ralmetix.medicalimaging.queue.DownloadTaskManager;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.DensityUtil;
import com.ralmetix.medicalimaging.utils.DownloadStatusUtil;
import com.ralmetix.medicalimaging.utils.Json_U;
import com.ralmetix.medicalimaging.utils.SDCardUtils;
import com.ralmetix.medicalimaging.utils.ScreenUtils;
import com.ralmetix.medicalimaging.utils.TuPuResourceUtil;
import com.ralmetix.medicalimaging.utils.UserUtil;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MedAtlasDetailActivity extends BaseActivityNew implements View.OnClickListener {
    private ImageView imageView;
    private TextView titleTv;

    private TextView compenyTv;
    private TextView descTv;
    private GridView gridView;
    private MSTupuDetailImgAdaper adapter;

    private TextView updateContentTv;
    private TextView versionTv;
    private TextView updateTimeTv;
    private TextView developerTv;
    private TextView sizeTv;
    private TextView cateTv;
    private TextView langurateTv;
    private ImageView backImageView;
    /**
     * Extra key shared by newIntent, which writes the part id, and onCreate, which reads it back.
     */
    private static String EXTRA_PARTID = "MedAtlasDetailActivity.part_id";
    private Button getButton;
    private ProgressBar progressBar;
    private MedStoreItemModel model;
    private ImageView yunImageView;
    /**
     * Assigned in addDownLoadListener only after the model arrives, so it stays null until then;
     * initButtonStatus dereferences it and relies on configureData creating it first.
     */
    private DownloadTask task;
    private TextView appbuy_tv;
    private String part_id;
    private Button shareButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_med_atlas_detail);
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        // newIntent stores a String, so the cast holds; without the extra part_id is null, and
        // org.json's put with a null value leaves the key out of the request.
        part_id= (String) getIntent().getSerializableExtra(EXTRA_PARTID);
        AppUtils.configureStatusBarHeight(this,findViewById(R.id.view_space));
        imageView = (ImageView) findViewById(R.id.ms_tupu_detail_img);
        titleTv = (TextView) findViewById(R.id.ms_tupu_detail_title);
        compenyTv = (TextView) findViewById(R.id.ms_tupu_detail_compney);
        descTv= (TextView) findViewById(R.id.ms_tupu_detail_desc);
        confiureGridView();
        updateContentTv= (TextView) findViewById(R.id.ms_tupu_detail_updatecontent);
        versionTv= (TextView) findViewById(R.id.ms_tupu_detail_version);
        updateTimeTv= (TextView) findViewById(R.id.ms_tupu_detail_updatetime);
        developerTv= (TextView) findViewById(R.id.ms_tupu_detail_developer);
        sizeTv= (TextView) findViewById(R.id.ms_tupu_detail_size);
        cateTv= (TextView) findViewById(R.id.ms_tupu_detail_cate);
        langurateTv= (TextView) findViewById (R.id.ms_tupu_detail_langurage);
        appbuy_tv=(TextView)findViewById(R.id.appbuy_tv);
        getButton=(Button)findViewById(R.id.ms_tupu_detail_get);
        progressBar=(ProgressBar)findViewById(R.id.pb_progress);
        yunImageView=(ImageView)findViewById(R.id.iv_yun);
        shareButton=(Button)findViewById(R.id.ms_tupu_detail_share);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The model is only set once loadDatas succeeds, so sharing before that does
                // nothing.
                if (model == null) {
                    return;
                }
                MSTupuContentShareDialog mshareDialog=new MSTupuContentShareDialog(MedAtlasDetailActivity.this,R.style.BottomDialogStyle);
                        mshareDialog.setData("7",model.getImg_url(),
                        "http://www.atlas-share.example/share/part/"+model.getId()+"?type=1",model.getTitle(),
                        model.getDesc(),model.getId());
                mshareDialog.show();
            }
        });
        backImageView= (ImageView) findViewById(R.id.backImageView);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backClick ();
            }
        });
        // Listeners are attached after the request is queued; the get button's handler checks for
        // a null model because the response may not have arrived yet.
        loadDatas();
        addButonListenser();
    }

    private void addButonListenser() {
        getButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens until the model is loaded and the login check passes. The stored
                // status picks the action: OPEN opens the drawing board with the keyword and atlas
                // id, UPDATE asks for confirmation first, and anything else, including the empty
                // default, starts a download.
                if (model != null && UserUtil.checkLogin(MedAtlasDetailActivity.this)){
                    String id = model.getId();
                    String status = (String) DownloadStatusUtil.get(id, "");
                    if (TextUtils.equals(status, DownloadStatusUtil.DownloadStatus.OPEN.toString())){
                        Intent intent = new Intent(MedAtlasDetailActivity.this, A0_DrawingBoardActivity.class);
                        intent.putExtra("resourceName", model.getKeyword());
                        intent.putExtra("atlas_id", id);
                        startActivity(intent);
                    } else if (TextUtils.equals(status, DownloadStatusUtil.DownloadStatus.UPDATE.toString())) {
                        AlertDialog.Builder builder;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            builder = new AlertDialog.Builder(MedAtlasDetailActivity.this, android.R.style.Theme_Material_Dialog_Alert);
                        } else {
                            builder = new AlertDialog.Builder(MedAtlasDetailActivity.this);
                        }
                        builder.setTitle("警告");
                        // The warning says that upgrading replaces the old version with a paid one
                        // that must be bought again, so the download runs only from the positive
                        // button.
                        builder.setMessage("重要提示：升级将会替换老版本成付费版本，需要重新购买才能使用。");
                        builder.setPositiveButton("升级", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                startDownload(model);
                            }
                        });
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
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
        yunImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cloud icon is made visible by initButtonStatus only when the user has bought
                // the package and no local copy is found, so its click downloads directly.
                startDownload(model);
            }
        });
    }
    /**
     * Deletes the cached zip and the unpacked directory before downloading, so the new download
     * starts from nothing. The local task shadows the field of the same name.
     */
    private void startDownload(MedStoreItemModel model) {
        String zipPath = MedStoreUtil.CACHE_PATH + model.getKeyword()+".zip";
        File zipFile = new File(zipPath);
        if (zipFile.exists()) {
            zipFile.delete();
        }
        // The directory name is the hex form of the keyword, and initButtonStatus builds the same
        // path; both must stay in step for the installed check to work.
        String appName = MedStoreUtil.toHexString(model.getKeyword());
        File appDir = new File(MedStoreUtil.DATA_PATH + appName);
        if (appDir.exists()) {
            SDCardUtils.deleteFile(appDir);
        }
        final Resource resource = MedStoreUtil.modelToResource(model);
        DownloadTask task = DownloadTaskManager.newDownloadTask(this, resource);
        task.download();
        // PROGRESS is recorded at once, so reopening the page shows the progress bar even before
        // the listener's onStart fires.
        DownloadStatusUtil.put(resource.getAtlas_id(), DownloadStatusUtil.DownloadStatus.PROGRESS.toString());
    }
    /**
     * Sets up a single-row gallery: NO_STRETCH keeps the column width fixed, and configureData
     * later sets that width and the column count.
     */
    void confiureGridView(){
        gridView= (GridView) findViewById(R.id.ms_tupu_detail_imgs);
        gridView.setHorizontalSpacing(DensityUtil.dip2px(10));
        gridView.setStretchMode(GridView.NO_STRETCH);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(MedAtlasDetailActivity.this,ViewPagerMulTiActivity.class);
                intent.putExtra("pos",position);
                // Opens the preview pager at the tapped position with the full list; the cast
                // requires the model's preview list to be an ArrayList instance.
                intent.putStringArrayListExtra("list", (ArrayList<String>) model.getImgs_preview());
                startActivity(intent);
            }
        });
        adapter=new MSTupuDetailImgAdaper(this,R.layout.ms_tupu_detail_imgitem);
        gridView.setAdapter(adapter);
    }
    /**
     * 返回点击
     */
    void backClick(){
        finish();
        // Called after finish so that the closing animation applies to this page.
        overridePendingTransition(0, R.anim.push_left_out);
    }
    void configureData(){
        if(model!=null){
            Glide.with(this).load(model.getImg_url())
                    .bitmapTransform(new CenterCrop (this),new GlideRoundTransform(this,20))
                    .into(imageView);
            titleTv.setText(model.getTitle());
            compenyTv.setText(model.getCompeny());
            descTv.setText(model.getDesc());
            versionTv.setText(model.getVersion());
            updateTimeTv.setText(model.getUpdate_time());
            updateContentTv.setText(model.getUpdate_content());
            developerTv.setText(model.getDeveloper());
            sizeTv.setText(model.getSize());
            cateTv.setText(model.getCategory());
            langurateTv.setText(model.getLanguage());
            // Each column is 60% of the screen width. For example, on a 1080 px screen at density
            // 3 with three previews, the column is 648 px and the grid is (648+30)*3+60 = 2094 px
            // wide, 400 dp tall.
            int width= (int) (ScreenUtils.getScreenWidth(this)*0.6);
            LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams ((width+DensityUtil.dip2px(10))*model.getImgs_preview().size()+DensityUtil.dip2px(20),
                    DensityUtil.dip2px(400));
            gridView.setLayoutParams(layoutParams);
            gridView.setColumnWidth(width);
            // The column count equals the image count, so every preview sits in one row.
            gridView.setNumColumns(model.getImgs_preview().size());
            adapter.setData(model.getImgs_preview());
            // Must run before initButtonStatus, which calls task.isStarted() in the PROGRESS case.
            addDownLoadListener();
            initButtonStatus();
        }
    }
    public static Intent newIntent(Context context,String partID){
        Intent intent =new Intent(context,MedAtlasDetailActivity.class);
        intent.putExtra(EXTRA_PARTID,partID);
        return intent;
    }
    /**
     * Shows the progress dialog and queues a request to the package endpoint with part_id. The
     * dialog is dismissed on every response. Only code "0" with a non-empty body that parses to a
     * non-null model fills the page; otherwise the model stays null and the page stays blank.
     */
    private void loadDatas() {
        showProgress();
        JSONObject jb=new JSONObject();
        try {
            jb.put("part_id",part_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SimpleRequest request=new SimpleRequest<>("atlas/Atlas/getOnePackage",jb, new BaseParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser response) {
                dismissPd();
                if (TextUtils.equals("0",response.getCode())){
                    if (!TextUtils.isEmpty(response.getString())) {
                        String jsonStr=response.getString();
                        MedStoreAtlasDetailBeanVo beanVo= Json_U.json2Obj(jsonStr,MedStoreAtlasDetailBeanVo.class);
                        if (beanVo!=null){
                            MedStoreItemModel data=beanVo.getResponse();
                            if (data!=null){
                                model=data;
                                configureData();
                            }
                        }
                    }
                }
            }
        });
        HttpUtil.addRequest(request);
    }
    /**
     * Picks one of three states. A stored PROGRESS status wins first. Next, an installed directory
     * plus a recorded version other than the default "0" gives Open or Update. Otherwise the
     * choice depends on purchase flags. For example, if "2.0" is recorded and the server reports
     * "2.1", the button reads Update and UPDATE is stored.
     */
    private void initButtonStatus() {
        gone(appbuy_tv);
        Resource resource = MedStoreUtil.modelToResource(model);
        String appName = MedStoreUtil.toHexString(model.getKeyword());
        File appDir = new File(MedStoreUtil.DATA_PATH + appName);
        String status = (String) DownloadStatusUtil.get(resource.getAtlas_id(), "");
        String versionInfo = (String) TuPuResourceUtil.get(resource.getAtlas_id(), "0");
        if (TextUtils.equals(status, DownloadStatusUtil.DownloadStatus.PROGRESS.toString())){
            gone(getButton);
            gone(yunImageView);
            visible(progressBar);
            // The status can say PROGRESS while this page's new task has not started, for example
            // when it was left from an earlier visit, so the download is resumed here.
            if (!task.isStarted()){
                task.download();
            }
        } else if (appDir.exists() && !TextUtils.equals(versionInfo, "0")) {
            if (TextUtils.equals(versionInfo, resource.getAtlas_version())) {
                // "打开" means Open; storing OPEN makes the get button launch the drawing board.
                getButton.setText("打开");
                DownloadStatusUtil.put(model.getId(),DownloadStatusUtil.DownloadStatus.OPEN.toString());
            } else {
                // "更新" means Update; storing UPDATE makes the get button show the upgrade warning.
                getButton.setText("更新");
                DownloadStatusUtil.put(model.getId(),DownloadStatusUtil.DownloadStatus.UPDATE.toString());
            }
            visible(getButton);
            gone(yunImageView);
            gone(progressBar);
        }else{
            // If either purchase flag is 1, the cloud download icon is shown; if neither is, the
            // button reads "获取" (Get) and the purchase text is shown.
            if(model.getIs_buy()==1){
                    visible(yunImageView);
                    gone(getButton);
                    gone(progressBar);
            }else{
                if (model.getIs_old_buy()==1){
                    visible(yunImageView);
                    gone(getButton);
                    gone(progressBar);
                }else{
                    getButton.setText("获取");
                    visible(getButton);
                    gone(yunImageView);
                    visible(appbuy_tv);
                    gone(progressBar);
                }
            }
        }
    }
    /**
     * Creates the field task and maps each download event to a stored status and a set of visible
     * views. The stored status is what initButtonStatus and the click handler read later.
     */
    private void addDownLoadListener() {
        final Resource resource = MedStoreUtil.modelToResource(model);
        task = DownloadTaskManager.newDownloadTask(this,resource);
        task .addListener(new DownloadTask.OnDownloadListener() {
            @Override
            public void onStart() {
                DownloadStatusUtil.put(resource.getAtlas_id(), DownloadStatusUtil.DownloadStatus.PROGRESS.toString());
                visible(progressBar);
                gone(getButton);
                gone(yunImageView);
                gone(appbuy_tv);
            }
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                // Multiplying before dividing, in long arithmetic, keeps small fractions: total
                // 2,000,000 and current 500,000 give 25. A total of zero gives 0 instead of
                // dividing by zero.
                int progress = total > 0 ? (int) (100*current/total) : 0;
                visible(progressBar);
                gone(getButton);
                gone(yunImageView);
                gone(appbuy_tv);
                progressBar.setProgress(progress);
                DownloadStatusUtil.put(resource.getAtlas_id(), DownloadStatusUtil.DownloadStatus.PROGRESS.toString());
            }
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                gone(progressBar);
                visible(getButton);
                gone(yunImageView);
                gone(appbuy_tv);
                getButton.setText("打开");
                DownloadStatusUtil.put(resource.getAtlas_id(), DownloadStatusUtil.DownloadStatus.OPEN.toString());
                // Records the downloaded version, which initButtonStatus compares with the server
                // version to choose Open or Update. The resource is also saved to the home page
                // cache.
                TuPuResourceUtil.put(resource.getAtlas_id(),resource.getAtlas_version());
                HomePageResponseData data=new HomePageResponseData();
                data.setClass_type(-1);
                data.setResource(resource);
                HomePageCacheUtil.saveTuPunCache(data);
                // Re-reads the stores just written, so the button state comes from the same logic
                // used when the page opens.
                initButtonStatus();
            }
            @Override
            public void onFailure(HttpException error, String msg) {
                gone(progressBar);
                visible(getButton);
                gone(yunImageView);
                // ERROR replaces PROGRESS, so a later visit does not resume; the task is cancelled
                // if it is still running.
                DownloadStatusUtil.put(resource.getAtlas_id(), DownloadStatusUtil.DownloadStatus.ERROR.toString());
                if (!task.isCancelled()){
                    task.cancel();
                }
            }
            @Override
            public void onCancel() {
                gone(progressBar);
                visible(getButton);
                gone(yunImageView);
                // PAUSE replaces PROGRESS in the same way, so initButtonStatus falls through to
                // the installed or purchase checks.
                DownloadStatusUtil.put(resource.getAtlas_id(), DownloadStatusUtil.DownloadStatus.PAUSE.toString());
                if (!task.isCancelled()){
                    task.cancel();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The task outlives this page: the listener goes with it, so that a later download does
        // not record the version this page was showing.
        if (task != null) {
            task.clearListener();
        }
    }

        /**
         * Each view gets its own listener, so this shared handler is left empty.
         */
        @Override
    public void onClick(View v) {

    }
}
