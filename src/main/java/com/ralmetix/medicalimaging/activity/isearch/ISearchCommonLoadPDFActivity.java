/*
 * Opens a locally stored PDF whose name arrives as the "name" extra, and can offer a share dialog
 * for it. onCreate reads the extras first, because the storage choice and the tool button both
 * depend on them, then builds the view and loads the file into PDFView. An isOut extra equal to
 * "isOut" switches the lookup from the app's files directory to the external storage root. It also
 * makes the dialog's onShuJiaClick callback save a LocalFile record. A file that fails to load
 * ends the screen with a toast.
 */
package com.ralmetix.medicalimaging.activity.isearch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.customerview.SharePDFDialogView;
import com.ralmetix.medicalimaging.db.model.LocalFile;
import com.ralmetix.medicalimaging.utils.MoveFileUtil;
import com.ralmetix.medicalimaging.widget.ToastView;

import java.io.File;

public class ISearchCommonLoadPDFActivity extends BaseActivity implements OnLoadCompleteListener{

    private String fileName;
    private ProgressBar mPbLoadingBar;
    private SharePDFDialogView mShareDialogView;
    private boolean mIsOut1;

    /**
     * Passes only the name, so screens started this way read from the files directory and show no
     * tool button.
     */
    public static void launch(Context context,String name){
        Intent intent = new Intent(context,ISearchCommonLoadPDFActivity.class);
        intent.putExtra("name",name);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_isearch_load_pdf);
        getIntents();
        initView();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        dismissPd();
    }

    private void getIntents() {
        Intent intent = getIntent();
        mName = intent.getStringExtra("name");
        mSize = intent.getStringExtra("size");
        mDownloadUrl = intent.getStringExtra("download_url");
        // Runs after setContentView, which this lookup needs. The tool button and its click
        // handler exist only when a download URL was passed.
        ImageView iv_tool_btn = (ImageView) findViewById(R.id.iv_tool_btn);
        if(!TextUtils.isEmpty(mDownloadUrl)){
            iv_tool_btn.setVisibility(View.VISIBLE);
            iv_tool_btn.setOnClickListener(this);
        }else{
            iv_tool_btn.setVisibility(View.GONE);
        }
        mIsOut = getIntent().getStringExtra("isOut");
        mFromIM = getIntent().getStringExtra("fromIM");
        // Only the exact string "isOut" sets mIsOut1; any other value or a missing extra leaves it
        // false.
        if(TextUtils.equals("isOut",mIsOut)){
            mIsOut1 = true;
        }
    }

    private String mIsOut;
    private String mFromIM;
    private String mName;
    private String mSize;
    private String mDownloadUrl;
    private void initView() {
        // The dialog is built once; its listener is set each time initView runs.
        if(mShareDialogView == null){
            mShareDialogView = new SharePDFDialogView(this, R.style.BottomDialogStyle);
        }
        mShareDialogView.setOnOperateListener(new SharePDFDialogView.OnOperateListener() {
            @Override
            public void onShuJiaClick() {
                // For files in the app's own directory nothing is saved, but the completion toast
                // still shows.
                if(mIsOut1){
                    LocalFile localFile = new LocalFile();
                    localFile.setName(fileName);
                    localFile.setFileType("");
                    localFile.setDownload_url(mDownloadUrl);
                    localFile.setPath(MoveFileUtil.filesPath + "/" + fileName);
                    localFile.setSize("");
                    MoveFileUtil.saveFile(localFile);
                }
                new ToastView("添加完成").showCenter();
            }

            @Override
            public void onShouCangClick() {

            }
        });

        PDFView pdfView= (PDFView)findViewById(R.id.pdf_view);
        mPbLoadingBar = (ProgressBar) findViewById(R.id.pb_loading_bar);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        findViewById(R.id.iv_finish).setOnClickListener(this);
        fileName = getIntent().getStringExtra("name");
        tv_title.setText(fileName);
        String name;
        // A name such as "report" becomes "report.pdf". The check is a substring match, so any
        // name already containing ".pdf" is used as given.
        if(!fileName.contains(".pdf")){
            name = fileName + ".pdf";
        }else{
            name = fileName;
        }
        String url;
        // External files are looked up directly under the storage root, not in a subfolder.
        if(mIsOut1){
            url  = Environment.getExternalStorageDirectory().getAbsolutePath();
        }else{
            url = App.getContext().getFilesDir().getAbsolutePath();
        }
        final File file = new File(url + File.separator + name);
        pdfView.fromFile(file)
                .enableSwipe(true)
                .swipeHorizontal(true)
                .enableDoubletap(true)
                .defaultPage(1)
                .onError(new OnErrorListener() {
                    @Override
                    public void onError(Throwable t) {
                        // An app-private file that fails to load is deleted before the screen
                        // closes, so the same file isn't reopened from disk.
                        if(!mIsOut1){
                            file.delete();
                        }
                        new ToastView("文件损坏").showCenter();
                        finish();
                    }
                })
                .onLoad(this) // called after document is loaded and starts to be rendered
                .load();
    }
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    }
    @Override
    public void loadComplete(int nbPages) {
        // Only success hides the bar; on error the screen closes instead.
        mPbLoadingBar.setVisibility(View.GONE);
    }
    @Override
    public void onClick(View v) {
        // The base class sees every click before the cases below.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_finish:
                finish();
                break;
            case R.id.iv_tool_btn:
                // The dialog is filled with this file's name and download URL before the URL check
                // decides whether it opens.
                mShareDialogView.setData("1","0","",mDownloadUrl,mName,"","",null,null);
                if(!TextUtils.isEmpty(mDownloadUrl)){
                    mShareDialogView.show();
                }else{
                    new ToastView("暂无下载地址，不支持分享").showCenter();
                }
                break;
        }
    }
}
