/*
 * Shows a PDF file message's name and size, downloads the file on tap into the app's private files
 * directory, then opens it in ISearchCommonLoadPDFActivity. Creation first reads the intent extras
 * and rejects names that resolve outside the files directory. If a readable copy already exists
 * there or under MoveFileUtil.rootPath, it goes straight to the viewer. The download goes through
 * OkHttp with an interceptor that wraps the body in ProgressResponseBody, whose callback drives
 * the progress bar and, at 100, records a LocalFile and sets mDownloaded, while onResponse writes
 * the bytes to mFile. mDownloading and mDownloaded are shared by the button handler and the
 * network callbacks, so repeated taps don't start parallel downloads.
 */
package com.ralmetix.medicalimaging.activity.filemessage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.activity.isearch.ISearchCommonLoadPDFActivity;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.customerview.isearch.download.ProgressResponseBody;
import com.ralmetix.medicalimaging.db.model.LocalFile;
import com.ralmetix.medicalimaging.utils.MoveFileUtil;
import com.ralmetix.medicalimaging.widget.ToastView;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FileMsgDownloadActivity extends BaseActivity {
    private TextView mTvDownloadButton;

    private ProgressBar mPbProgress;
    /**
     * Download target in the app's files directory, built from mName in getIntents and written by
     * onResponse.
     */
    private File mFile;

    private String mName, mSize, mDownloadUrl;
    /**
     * Set only by the progress listener once it reports 100; after that a button tap opens the
     * viewer instead of downloading.
     */
    private boolean mDownloaded;
    /**
     * Set when a tap starts a download; cleared only on request failure or setup exception, so
     * taps during a running download are ignored.
     */
    private boolean mDownloading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the views are built because initView reads mName and mSize. A finish()
        // inside it does not end onCreate, so the layout and views are still set up.
        getIntents();
        setContentView(R.layout.activity_file_msg_download);
        initView();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        dismissPd();
    }

    private void getIntents() {
        Intent intent = getIntent();
        mName = intent.getStringExtra("name");
        // Appends the extension when missing, e.g. "report" becomes "report.pdf". A null or empty
        // name is left as is.
        if (!TextUtils.isEmpty(mName) && !mName.endsWith(".pdf")) {
            mName = mName + ".pdf";
        }
        mSize = intent.getStringExtra("size");

        // A numeric size below 1 becomes 1000, e.g. "0" gives "1000" while "2048" stays "2048". A
        // non-numeric or null size throws NumberFormatException here and is kept unchanged.
        try{
            long aLong = Long.valueOf(mSize);
            if(aLong < 1){
                aLong = 1000;
            }
            mSize = "" + aLong;
        }catch (NumberFormatException e){
            e.printStackTrace();
        }

        mDownloadUrl = intent.getStringExtra("download_url");
        mFile = new File(App.getContext().getFilesDir().getAbsolutePath() + File.separator + mName);
        // Guards against names such as "../x.pdf" whose canonical path escapes the files
        // directory; such a request closes the activity without downloading.
        if (!isInsideDir(App.getContext().getFilesDir(), mFile)) {
            finish();
            return;
        }
        // Second place an existing copy may be found; it is checked only when the private copy is
        // missing or unreadable.
        File file = new File(MoveFileUtil.rootPath + mName);
        if (mFile.exists() && mFile.isFile() && mFile.canRead()){
            Intent intentPDF = new Intent(this, ISearchCommonLoadPDFActivity.class);
            intentPDF.putExtra("name", mName);
            intentPDF.putExtra("fromIM", "fromIM");//来源于IM中的pdf
            intentPDF.putExtra("size", mSize);
            intentPDF.putExtra("download_url", mDownloadUrl);
            startActivity(intentPDF);
            finish();
        }else if (file.exists() && file.isFile() && file.canRead()){
            Intent intentPDF = new Intent(this, ISearchCommonLoadPDFActivity.class);
            intentPDF.putExtra("name", mName);
            intentPDF.putExtra("fromIM", "fromIM");//来源于IM中的pdf
            intentPDF.putExtra("size", mSize);
            intentPDF.putExtra("isOut", "isOut");
            intentPDF.putExtra("download_url", mDownloadUrl);
            startActivity(intentPDF);
            finish();
        }
    }

    /**
     * Compares canonical paths, so ".." segments and links are resolved first. Appending the
     * separator stops a sibling like "files2" from matching base "files". Returns false when
     * either path cannot be resolved.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.equals(base) || path.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Null-tolerant close that swallows IOException, for error and cleanup paths where a stream
     * may never have been opened.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void initView() {
        findViewById(R.id.iv_finish).setOnClickListener(this);

        TextView tv_file_name = (TextView) findViewById(R.id.tv_file_name);
        tv_file_name.setText(mName);
        TextView tv_file_size = (TextView) findViewById(R.id.tv_file_size);
        if(!TextUtils.isEmpty(mSize)){
            // A size already containing "B" is shown as given. Otherwise it is parsed as an
            // Integer and formatted by FileMsgUtil.sizeToChange.
            if(mSize.contains("B")){
                tv_file_size.setText(mSize);
            }else{
                Integer size = Integer.valueOf(mSize);
                tv_file_size.setText(FileMsgUtil.sizeToChange(size));
            }
        }else{
            tv_file_size.setText("");
        }

        initDownload();
    }

    private void initDownload() {
        mTvDownloadButton = (TextView) findViewById(R.id.tv_download_button);
        mTvDownloadButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // mDownloaded is set only once progress reaches 100. Until then a tap starts a
                // download if none is running.
                if (mDownloaded){
                    Intent intentPDF = new Intent(FileMsgDownloadActivity.this, ISearchCommonLoadPDFActivity.class);
                    intentPDF.putExtra("name", mName);
                    intentPDF.putExtra("size", mSize);
                    intentPDF.putExtra("download_url", mDownloadUrl);
                    startActivity(intentPDF);
                    finish();
                }else if (!mDownloading){
                    mDownloading = true;
                    mPbProgress.setVisibility(View.VISIBLE);
                    download();
                }
            }
        });

        // Looked up after the listener is set; the listener reads it only on a tap, by which time
        // this assignment has run.
        mPbProgress = (ProgressBar) findViewById(R.id.pb_progress);
    }

    private void download() {
        try {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // A base client is built and then copied with newBuilder so the progress interceptor
            // is added only for this call.
            final OkHttpClient mClient = builder.build();
            Request request = new Request.Builder().url(mDownloadUrl).build();
            Call call = mClient.newBuilder()
                    //增加拦截器
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            // Proceeds with the real request, then swaps in a ProgressResponseBody
                            // so reading the body reports percent progress.
                            Response originalResponse = chain.proceed(chain.request());
                            //包装响应体并返回
                            return originalResponse.newBuilder()
                                    .body(new ProgressResponseBody(originalResponse.body(),
                                            new ProgressResponseBody.ProgressListener() {
                                                @Override
                                                public void onProgressUpdate(int percent) {
                                                    mPbProgress.setProgress(percent);
                                                    // The !mDownloaded check keeps the completion work
                                                    // to a single run even if 100 is reported more than
                                                    // once.
                                                    if (percent == 100 && !mDownloaded) {
                                                        mTvDownloadButton.setText("打开文件");
                                                        mPbProgress.setVisibility(View.GONE);
                                                        LocalFile localFile = new LocalFile();
                                                        localFile.setName(mName);

                                                        try{
                                                            // The size is stored only when numeric; otherwise
                                                            // the LocalFile's size is left unset.
                                                            long aLong = Long.valueOf(mSize);
                                                            localFile.setSize("" + aLong);
                                                        }catch (NumberFormatException e){
                                                            e.printStackTrace();
                                                        }

                                                        localFile.setDownload_url(mDownloadUrl);
                                                        localFile.setFileType("");
                                                        // Built the same way as mFile in getIntents, so the
                                                        // saved record points at the file onResponse writes.
                                                        localFile.setPath(App.getContext().getFilesDir().getAbsolutePath() + File.separator + mName);
                                                        MoveFileUtil.saveFile(localFile);
                                                        mDownloaded = true;
                                                    }
                                                }
                                            })).build();
                        }
                    })
                    //构造Call对象
                    .build().newCall(request);
            //异步请求
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Posted through the view so the bar is reset where view changes are allowed.
                    // Clearing mDownloading lets a later tap retry.
                    mPbProgress.post(new Runnable() {
                        @Override
                        public void run() {
                            mPbProgress.setProgress(0);
                            mPbProgress.setVisibility(View.GONE);
                            mDownloading = false;
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    InputStream inputStream = null;
                    FileOutputStream fileOutputStream = null;
                    try{
                        // A non-2xx status is thrown into the catch below and handled like a
                        // broken stream.
                        if (!response.isSuccessful()) {
                            throw new IOException("Unexpected code " + response.code());
                        }
                        byte[] buf = new byte[2048];
                        int len = 0;
                        inputStream = response.body().byteStream();
                        fileOutputStream = new FileOutputStream(mFile);
                        // Copies the body in 2 KB chunks until read returns -1.
                        while ((len = inputStream.read(buf)) != -1) {
                            fileOutputStream.write(buf, 0, len);
                        }
                        fileOutputStream.flush();
                        fileOutputStream.close();
                        inputStream.close();
                    }catch (Exception ex){
                        closeQuietly(fileOutputStream);
                        mFile.delete();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                new ToastView("文件已损坏，不支持下载").showCenter();
                            }
                        });
                        finish();
                    }finally{
                        // Runs on success and failure alike, so the input stream and the response
                        // are always released.
                        closeQuietly(inputStream);
                        response.close();
                    }

                }
            });

        } catch (Exception e) {
            // Reached only by errors thrown while building or enqueueing the call, such as an
            // unusable URL. Clearing the flag lets a later tap try again.
            mDownloading = false;
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_finish:
                finish();
                break;
        }
    }

    @Override
    public void finish() {
        // Every exit path, including the failure path in onResponse, plays the same transition
        // used on entry.
        super.finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    }
}
