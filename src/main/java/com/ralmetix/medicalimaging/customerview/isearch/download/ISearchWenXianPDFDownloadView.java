/*
 * Offers a literature PDF that first needs a download link. On a tap with no local copy, it asks
 * for an email in InputEmailDialog. requestPDF then sends the item URL and the email to the
 * backend, writes the returned pdf_url into the bean, and initData downloads it into "<name>.pdf"
 * in the app files directory. A missing link or a failed download shows an error dialog. The
 * dialog either retries (asking for the email again or re-fetching the same URL) or passes control
 * to the host through OnQiuZhuClickListener. When progress reaches 100, the button becomes an open
 * button and the file is recorded through MoveFileUtil.
 */
package com.ralmetix.medicalimaging.customerview.isearch.download;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.isearch.ISearchCommonLoadPDFActivity;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.isearch.ISearchCommonResponse;
import com.ralmetix.medicalimaging.bean.isearch.ISearchCommonResponseData;
import com.ralmetix.medicalimaging.db.model.LocalFile;
import com.ralmetix.medicalimaging.utils.ISearchUtil;
import com.ralmetix.medicalimaging.utils.MoveFileUtil;
import com.ralmetix.medicalimaging.utils.UserUtil;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.dialogsview.DialogUtil;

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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于I-search的文献
 */
public class ISearchWenXianPDFDownloadView extends LinearLayout implements View.OnClickListener {

    private static final String TAG = "ISEARCH";

    private final Context mContext;
    /**
     * Set by setDownloadUrl when the PDF already exists, or by the progress listener at 100; a tap
     * then opens the file directly.
     */
    private boolean mCanOpen;
    private ProgressBar mPb;
    private TextView mTvButton;
    private OkHttpClient mClient;
    /**
     * Its URL is overwritten with the resolved pdf_url before the download starts, so later
     * retries fetch the PDF link rather than the original item URL.
     */
    private ISearchCommonResponseData classifyBean;
    /**
     * The email most recently confirmed in the dialog; requestPDF sends it along with the URL.
     */
    private String mEmail;
    /**
     * Created on the first tap and reused by showRetryDialog, so a retry after a tap shows the
     * same dialog instance.
     */
    private InputEmailDialog mInputEmailDialog;
    private OnQiuZhuClickListener mOnQiuZhuClickListener;

    /**
     * Host hook for the error dialog's alternative action, called from both error paths.
     */
    public interface OnQiuZhuClickListener {
        void onQiuZhu();
    }

    /**
     * Callback pair handed to DialogUtil.showDownloadErrorDialog, one method for each button of
     * that dialog.
     */
    public interface onDownloadErrorDialogClickListener {
        void onQiuZhu();

        void onRetry();
    }

    public void setOnQiuZhuClickListener(OnQiuZhuClickListener onQiuZhuClickListener) {
        mOnQiuZhuClickListener = onQiuZhuClickListener;
    }

    public ISearchWenXianPDFDownloadView(Context context) {
        this(context, null);
    }

    public ISearchWenXianPDFDownloadView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ISearchWenXianPDFDownloadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context;
        // Uses the same layout as the common download view; initView depends on it being inflated
        // first.
        inflate(mContext, R.layout.isearch_common_progress_download_button_view, this);

        initView();
    }

    private void initView() {
        mTvButton = (TextView) findViewById(R.id.tv_title);
        mTvButton.setOnClickListener(this);

        mPb = (ProgressBar) findViewById(R.id.pb_progress);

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
        // A per-call client with an interceptor that wraps the body in ProgressResponseBody, so
        // copying the body drives the progress listener.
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
                // onFailure runs on an OkHttp worker thread, so the dialog is shown from the UI
                // thread.
                mPb.post(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtil.showDownloadErrorDialog(mContext, new onDownloadErrorDialogClickListener() {
                            @Override
                            public void onQiuZhu() {
                                if (mOnQiuZhuClickListener != null) {
                                    mOnQiuZhuClickListener.onQiuZhu();
                                }
                            }

                            @Override
                            public void onRetry() {
                                // Retrying re-downloads the bean's current URL into the same file
                                // with the same listener.
                                download(classifyBean.getUrl(), file, progressListener);
                            }
                        });
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx status closes the response and goes down the same dialog path as a
                // network failure.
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
                    // Copies the body in 2048-byte chunks; the progress callbacks fire as these
                    // reads happen.
                    while ((len = inputStream.read(buf)) != -1) {
                        fileOutputStream.write(buf, 0, len);
                    }
                    fileOutputStream.flush();
                } catch (IOException e) {
                    // A download cut off midway is a failure; its part is not kept as the file,
                    // which would open as a whole one next time.
                    file.delete();
                    onFailure(call, e);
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
                // Without a logged-in user, the tap does nothing.
                if (!UserUtil.checkLogin())
                    return;
                if (mCanOpen) {
                    //直接打开
                    ISearchCommonLoadPDFActivity.launch(mContext, classifyBean.getName());
                } else {

                    // A new dialog is built on every tap, replacing the reference that
                    // showRetryDialog reuses.
                    mInputEmailDialog = new InputEmailDialog(mContext, R.style.style_wenxian_pdf);
                    mInputEmailDialog.setOnCustomDialogSureListener(new InputEmailDialog.OnCustomDialogSureListener() {
                        @Override
                        public void onDialogSure(String email) {
                            mEmail = email;
                            //请求link并下载
                            requestPDF();
                        }
                    });
                    mInputEmailDialog.show();
                }
                break;
        }
    }

    private void requestPDF() {
        // This toast shows before the request, so the user sees feedback while the link is being
        // resolved.
        new ToastView("正在获取下载地址").showCenter();
        JSONObject jsonObject = new JSONObject();
        try {
            // If put fails, the exception is only printed and the request is still sent with
            // whatever fields were added.
            jsonObject.put("url", classifyBean.getUrl());
            jsonObject.put("email", mEmail);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ISearchUtil.commonRequest(jsonObject, "Isearch/sci_hub", new ISearchUtil.CommonResponseListener() {
            @Override
            public void onResponse(ISearchCommonResponse iSearchCommonResponse) {
                String pdf_url = iSearchCommonResponse.getPdf_url();
                // An empty pdf_url means no link was found, and the user is offered a retry.
                if (TextUtils.isEmpty(pdf_url)) {
                    //提示下载失败
                    showRetryDialog();
                } else {
                    classifyBean.setUrl(pdf_url);
                    classifyBean.setInfo(pdf_url);

                    // Because mCanOpen is false on this path, initData takes its download branch
                    // with the URL just set.
                    initData();
                }
            }

            @Override
            public void onError(String tips) {
                showRetryDialog();
            }
        });

    }

    private void showRetryDialog() {
        // Offers the host action or a retry. A retry asks for the email again, creating and wiring
        // the dialog only if no tap has done so yet, and then repeats requestPDF.
        DialogUtil.showDownloadErrorDialog(mContext, new onDownloadErrorDialogClickListener() {
            @Override
            public void onQiuZhu() {
                if (mOnQiuZhuClickListener != null) {
                    mOnQiuZhuClickListener.onQiuZhu();
                }
            }

            @Override
            public void onRetry() {
                if (mInputEmailDialog == null) {
                    mInputEmailDialog = new InputEmailDialog(mContext, R.style.style_wenxian_pdf);
                    mInputEmailDialog.setOnCustomDialogSureListener(new InputEmailDialog.OnCustomDialogSureListener() {
                        @Override
                        public void onDialogSure(String email) {
                            mEmail = email;
                            requestPDF();
                        }
                    });
                }
                mInputEmailDialog.show();
            }
        });
    }

    private void initData() {
        if (mCanOpen) {
            //打开
            ISearchCommonLoadPDFActivity.launch(mContext, classifyBean.getName());
        } else {
            //下载
            mPb.setProgress(0);
            if (classifyBean == null || TextUtils.isEmpty(classifyBean.getUrl())) {
                new ToastView("不支持下载").showCenter();
            } else {
                File dir = App.getContext().getFilesDir();
                File file = new File(dir.getAbsolutePath(), classifyBean.getName() + ".pdf");
                // This blocks names that resolve outside the files directory. For example, a name
                // of "../x" gives a canonical path outside dir, so a toast is shown instead of a
                // download.
                if (!isInsideDir(dir, file)) {
                    new ToastView("不支持下载").showCenter();
                } else {
                    download(classifyBean.getUrl(), file, progressListener);
                }
            }
        }
    }

    /**
     * Canonical paths resolve ".." and symlinks before the prefix test. An IOException counts as
     * outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String path = file.getCanonicalPath();
            // With base "/data/files", appending the separator stops "/data/files2/a.pdf" from
            // matching, so only real children pass.
            return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Sets the initial label from whether a readable "<name>.pdf" already exists. A null bean or
     * an empty name only shows a toast.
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

    /**
     * Set after the first completed download is saved, so at most one LocalFile is recorded per
     * view instance.
     */
    private boolean downloaded = false;
    private ProgressResponseBody.ProgressListener progressListener = new ProgressResponseBody.ProgressListener() {
        @Override
        public void onProgressUpdate(int progress) {
            Log.d(TAG, Thread.currentThread().getName() + ",update: progress:" + progress);
            mPb.setProgress(progress);
            // At 100 the button switches to open mode and a LocalFile is built; it is saved only
            // the first time.
            if (progress == 100) {
                shouOpen();
                mPb.setVisibility(GONE);
                mCanOpen = true;
                LocalFile localFile = new LocalFile();
                localFile.setName(classifyBean.getName());
                localFile.setFileType("文献");
                localFile.setPath(App.getContext().getFilesDir().getAbsolutePath() + File.separator + classifyBean.getName() + ".pdf");
                localFile.setDownload_url(classifyBean.getUrl());
                if (!downloaded) {
                    MoveFileUtil.saveFile(localFile);
                    downloaded = true;
                }
            }
        }
    };
    private boolean mNeedAddToShelf = true;

    /**
     * Download-state label on a red rounded background with white text.
     */
    private void shouClose() {
        mTvButton.setText("免费下载");
        mTvButton.setBackgroundResource(R.drawable.shape_red_round_5_shixin);
        mTvButton.setTextColor(mContext.getResources().getColor(R.color.white));
    }

    /**
     * Open-state label in the same red rounded style as shouClose.
     */
    private void shouOpen() {
        mTvButton.setText("阅读全文");
        mTvButton.setBackgroundResource(R.drawable.shape_red_round_5_shixin);
        mTvButton.setTextColor(mContext.getResources().getColor(R.color.white));
    }


}
