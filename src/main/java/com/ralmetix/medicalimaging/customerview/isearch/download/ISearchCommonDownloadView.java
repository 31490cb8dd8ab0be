/*
 * Shows a single download/open button with a progress bar for one PDF described by an
 * ISearchCommonResponseData. setDownloadUrl stores the bean and checks whether "<name>.pdf"
 * already exists in the app files directory, which sets mCanOpen and the button label. A tap needs
 * a logged-in user, then either opens the PDF activity or streams the bean's URL into that file
 * through OkHttp. The shared progressListener gets progress from ProgressResponseBody, and at 100
 * it checks the file and records it once through MoveFileUtil.
 */
package com.ralmetix.medicalimaging.customerview.isearch.download;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.isearch.ISearchCommonLoadPDFActivity;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.isearch.ISearchCommonResponseData;
import com.ralmetix.medicalimaging.db.model.LocalFile;
import com.ralmetix.medicalimaging.utils.MoveFileUtil;
import com.ralmetix.medicalimaging.utils.UserUtil;
import com.ralmetix.medicalimaging.widget.ToastView;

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

public class ISearchCommonDownloadView extends LinearLayout implements View.OnClickListener {
    private final Context mContext;
    /**
     * True once the target PDF is known to exist, either found by setDownloadUrl or confirmed by
     * the progress listener; a tap then opens the file instead of downloading it.
     */
    private boolean mCanOpen;
    private ProgressBar mPb;
    private TextView mTvButton;
    private OkHttpClient mClient;
    /**
     * The item being offered; it is null until setDownloadUrl is called.
     */
    private ISearchCommonResponseData classifyBean;
    private boolean mNeedAddToShelf;
    /**
     * Name of the last item whose finished download was recorded, so repeated progress-100
     * callbacks for the same name save the LocalFile only once.
     */
    private String success_Name = "";

    public ISearchCommonDownloadView(Context context) {
        this(context, null);
    }

    public ISearchCommonDownloadView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ISearchCommonDownloadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context;
        // The layout must be inflated before initView, because initView looks up its children by
        // id.
        inflate(mContext, R.layout.isearch_common_progress_download_button_view, this);
        initView();
    }

    private void initView() {
        mTvButton = (TextView) findViewById(R.id.tv_title);
        mTvButton.setOnClickListener(this);
        mPb = (ProgressBar) findViewById(R.id.pb_progress);
        // A plain base client per view; each download derives its own client from it so that the
        // progress interceptor applies only to that call.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        mClient = builder.build();
    }

    /**
     * 下载
     *
     * @param url              下载地址
     * @param file             要保存的文件
     * @param progressListener 进度及回调
     */
    private void download(final String url, final File file, final ProgressResponseBody.ProgressListener progressListener) {
        mPb.setVisibility(View.VISIBLE);
        Request request = new Request.Builder().url(url).build();
        // The interceptor replaces the response body with a ProgressResponseBody, so reading the
        // body while copying it reports progress to the listener.
        Call call = mClient.newBuilder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Response originalResponse = chain.proceed(chain.request());
                        return originalResponse.newBuilder()
                                .body(new ProgressResponseBody(originalResponse.body(), progressListener))
                                .build();
                    }
                }).build().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Callbacks arrive off the UI thread, so view changes are posted through the
                // progress bar. A failure resets the button to its download state and hides the
                // bar.
                mPb.post(new Runnable() {
                    @Override
                    public void run() {
                        shouClose();
                        mPb.setProgress(0);
                        mPb.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx status is treated as a failure: the response is closed first, and the
                // same UI reset runs.
                if (!response.isSuccessful()) {
                    response.close();
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                byte[] buf = new byte[2048];
                int len = 0;
                InputStream inputStream = null;
                FileOutputStream fileOutputStream = null;
                try {
                    inputStream = response.body().byteStream();
                    fileOutputStream = new FileOutputStream(file);
                    // The body is copied in 2048-byte chunks. Reading drives the progress
                    // callbacks, so progress reaches 100 while this loop is still running.
                    while ((len = inputStream.read(buf)) != -1) {
                        fileOutputStream.write(buf, 0, len);
                    }
                    fileOutputStream.flush();
                } finally {
                    // The nested finally closes the response even if closing the file stream
                    // throws.
                    try {
                        if (fileOutputStream != null) {
                            fileOutputStream.close();
                        }
                    } finally {
                        response.close();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title:
                // If the user is not logged in, the tap does nothing further here.
                if (!UserUtil.checkLogin())
                    return;
                initData();
                break;
        }
    }

    private void initData() {
        if (mCanOpen) {
            //打开
            ISearchCommonLoadPDFActivity.launch(mContext, classifyBean.getName());
        } else {
            //下载
            mPb.setProgress(0);
            // If there is no bean or it has an empty URL, a toast is shown instead of starting a
            // request.
            if (classifyBean == null || TextUtils.isEmpty(classifyBean.getUrl())) {
                new ToastView("不支持下载").showCenter();
            } else {
                File dir = App.getContext().getFilesDir();
                File file = new File(dir.getAbsolutePath(), classifyBean.getName() + ".pdf");
                // This rejects names that would resolve outside the files directory. For example,
                // a name of "../x" gives dir/../x.pdf, which is canonically outside dir, so no
                // download starts.
                if (!isInsideDir(dir, file)) {
                    new ToastView("不支持下载").showCenter();
                } else {
                    download(classifyBean.getUrl(), file, progressListener);
                }
            }
        }
    }

    /**
     * Compares canonical paths so that ".." segments and symlinks are resolved first. Any
     * IOException counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String path = file.getCanonicalPath();
            // The trailing separator stops sibling prefixes from matching. For base "/data/files",
            // the path "/data/files2/a.pdf" does not start with "/data/files/", so the check
            // returns false.
            return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Call this before the user taps. It decides the initial label from whether a readable
     * "<name>.pdf" already exists. A null bean or an empty name only shows a toast and leaves
     * mCanOpen unchanged.
     */
    public void setDownloadUrl(ISearchCommonResponseData classifyBean) {
        this.classifyBean = classifyBean;
        if (classifyBean != null) {
            String name = classifyBean.getName();
            if (!TextUtils.isEmpty(name)) {
                File file = new File(App.getContext().getFilesDir().getAbsolutePath() + File.separator + name + ".pdf");
                if (file.exists() && file.isFile() && file.canRead()) {
                    shouOpen();
                    mCanOpen = true;
                    mPb.setVisibility(GONE);
                } else {
                    //下载
                    shouClose();
                    mCanOpen = false;
                }
            } else {
                new ToastView("~~~~(>_<)~~~~ ").showCenter();
            }
        } else {
            new ToastView("~~~~(>_<)~~~~ ").showCenter();
        }
    }

    public void needAddToShelf() {
        mNeedAddToShelf = true;
    }

    /**
     * Receives 0–100 progress values. Below 100 it only updates the bar. At 100 it checks the file
     * on disk before switching the button to open mode.
     */
    private ProgressResponseBody.ProgressListener progressListener = new ProgressResponseBody.ProgressListener() {
        @Override
        public void onProgressUpdate(int progress) {
            if (progress == 100) {
                //检验文件是否完全下载完毕
                File file = new File(App.getContext().getFilesDir().getAbsolutePath() + File.separator + classifyBean.getName() + ".pdf");
                // A missing, unreadable or tiny file (1000 bytes or less) counts as a failed
                // download. It is deleted and the button resets, so the next tap downloads again.
                if (!file.exists() || !file.isFile() || !file.canRead() || file.length() <= 1000) {
                    //删了重来
                    file.delete();
                    shouClose();
                    mPb.setProgress(0);
                    mPb.setVisibility(GONE);
                    return;
                }
            } else {
                mPb.setProgress(progress);
                shouClose();
                return;
            }
            
            // This runs only the first time a given name completes. It turns the button into an
            // open button and stores a LocalFile record for the download.
            if (!TextUtils.equals(success_Name, classifyBean.getName())) {
                success_Name = classifyBean.getName();

                mPb.setProgress(progress);
                shouOpen();
                mPb.setVisibility(GONE);
                mCanOpen = true;

                LocalFile localFile = new LocalFile();
                localFile.setName(classifyBean.getName());
                localFile.setDownload_url(classifyBean.getUrl());
                localFile.setFileType("指南");
                localFile.setPath(App.getContext().getFilesDir().getAbsolutePath() + File.separator + classifyBean.getName());

                MoveFileUtil.saveFile(localFile);
            }
        }
    };

    /**
     * Read each time the label changes, so calling setTitleCommonStyle affects only labels set
     * after that call.
     */
    private boolean isCommonStyle = true;

    /**
     * Sets the download-state label. The common style uses theme-coloured text with 10px padding;
     * the other style uses white text on a red rounded background.
     */
    private void shouClose() {
        if (isCommonStyle) {
            mTvButton.setText("下载");
            mTvButton.setBackgroundResource(R.drawable.resourece_tupu_bcg);
            mTvButton.setTextColor(mContext.getResources().getColor(R.color.theme));
            mTvButton.setPadding(10, 10, 10, 10);
        } else {
            mTvButton.setText("免费下载");
            mTvButton.setBackgroundResource(R.drawable.shape_red_round_5_shixin);
            mTvButton.setTextColor(mContext.getResources().getColor(R.color.white));
        }
    }

    /**
     * The open-state counterpart of shouClose, with the same two styles.
     */
    private void shouOpen() {
        if (isCommonStyle) {
            mTvButton.setText("打开");
            mTvButton.setBackgroundResource(R.drawable.resourece_tupu_bcg);
            mTvButton.setTextColor(mContext.getResources().getColor(R.color.theme));
            mTvButton.setPadding(10, 10, 10, 10);
        } else {
            mTvButton.setText("阅读全文");
            mTvButton.setBackgroundResource(R.drawable.shape_red_round_5_shixin);
            mTvButton.setTextColor(mContext.getResources().getColor(R.color.white));
        }
    }

    public void setTitleCommonStyle(boolean is) {
        isCommonStyle = is;
    }
}
