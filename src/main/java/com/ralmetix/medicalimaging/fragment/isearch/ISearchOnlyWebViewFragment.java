/*
 * Hosts a WebView that loads the URL passed in the arguments, with a bottom bar for back, forward,
 * share, finish and a star that shows and toggles the page's collected status. Each page title the
 * WebView reports is stored in mTitle and triggers a status request. Each finished page hides two
 * page elements, sends its HTML back through the local_obj bridge into zhaiyao, and rebinds the
 * share dialog to the current URL. Links that contain url_prefix open a new screen instead of
 * loading here. A download started in the page is fetched with OkHttp into the app files directory
 * as name.pdf and opened in ISearchCommonLoadPDFActivity, or opened at once if that file already
 * exists.
 */
package com.ralmetix.medicalimaging.fragment.isearch;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.core.android.utils.SharedPrefUtil;
import com.core.android.widget.ProgressWebView;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.ActivityWithTitle;
import com.ralmetix.medicalimaging.activity.isearch.ISearchCommonLoadPDFActivity;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.isearch.ISearchCommonResponse;
import com.ralmetix.medicalimaging.bean.isearch.ISearchCommonResponseData;
import com.ralmetix.medicalimaging.customerview.SharePDFDialogView;
import com.ralmetix.medicalimaging.customerview.isearch.download.ProgressResponseBody;
import com.ralmetix.medicalimaging.db.model.LocalFile;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.utils.ISearchUtil;
import com.ralmetix.medicalimaging.utils.MoveFileUtil;
import com.ralmetix.medicalimaging.widget.CustomProgressDialog;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * mUrlNow, mTitle and zhaiyao are written by WebView callbacks and the JS bridge and read when a
 * page is collected, shared or added to the reading list, so they describe the last page reported,
 * not always the first one loaded.
 */
public class ISearchOnlyWebViewFragment extends BaseFragment {
    private ProgressWebView mWebView;
    private Activity mContext;
    /**
     * These argument keys are public, static and non-final, so every instance shares them.
     */
    public static String SEARCH_URL = "web_url";
    public static String is_wenda = "wenda";
    /**
     * Static, so the value stored by the most recent onCreateView is the one every instance sees.
     */
    public static String wenda = "";
    public static String ID = "id";
    private String mId;
    private String mJS;
    private String mTitle;
    private WebSettings mWebSettings;
    /**
     * Makes the 100% progress callback act only once per download; it is reset to true before each
     * new request.
     */
    private boolean is_first = true;
    private CustomProgressDialog mCustomProgressDialog;
    private ISearchCommonResponseData mISearchCommonResponseData;
    private SharePDFDialogView mShareDialogView;
    private RelativeLayout mRlBottomView;
    private ImageView mIvAddList;
    /**
     * Starts as the argument URL, then changes on each link followed in place and on each finished
     * page; it is the URL used for collecting, sharing and the reading list.
     */
    private String mUrlNow;
    /**
     * When non-empty, any link whose URL contains this text is handed to
     * ISearchUtil.launchActivity instead of loading in this WebView.
     */
    private String url_prefix;
    /**
     * Stripped text of the last finished page, filled asynchronously by
     * InJavaScriptLocalObj.showSource; it is null until the first page reports back.
     */
    private String zhaiyao;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_jibing_common_webview, container, false);
        // initViews must run before loadUrl, because it finds mWebView and installs the clients
        // that react to the load.
        initViews(root);
        mUrlNow = getArguments().getString(SEARCH_URL);
        mWebView.loadUrl(getArguments().getString(SEARCH_URL));
        mId = getArguments().getString(ID);
        mJS = getArguments().getString("js");
        url_prefix = getArguments().getString("url_prefix");
        wenda = getArguments().getString(is_wenda);
        // wenda has to be read before initBottomView, which sets the bar's visibility from it, and
        // initYinDao comes after both because it checks whether that bar is shown.
        initBottomView(root);
        initYinDao(root);
        return root;
    }

    private void initYinDao(View root) {
        // The stored value defaults to "yin". A tap on the overlay stores "yuanquan", and from
        // then on the overlay stays hidden.
        String  jingzhun = (String) SharedPrefUtil.getInstance().get(mContext, "yuanquan", "yin");
        final RelativeLayout yindao = (RelativeLayout) root.findViewById(R.id.rl_yindao);
        if (TextUtils.equals("yuanquan",jingzhun)){
            yindao.setVisibility(View.GONE);
        }else if (mRlBottomView.isShown()){
            yindao.setVisibility(View.VISIBLE);
            yindao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    yindao.setVisibility(View.GONE);
                    SharedPrefUtil.getInstance().put(mContext,"yuanquan","yuanquan");
                }
            });
        }
    }

    private void initBottomView(View root) {
        mRlBottomView = (RelativeLayout) root.findViewById(R.id.rl_bottom_view);
        // Only an exact "wenda" hides the bar; null or any other value shows it.
        if (TextUtils.equals("wenda",wenda)){
            mRlBottomView.setVisibility(View.GONE);
        }else {
            mRlBottomView.setVisibility(View.VISIBLE);
        }
        mIvAddList = (ImageView) root.findViewById(R.id.iv_add_list);
        ImageView tv_zhuanfa = (ImageView) root.findViewById(R.id.tv_zhuanfa);
        // The dialog is created once per fragment instance and reused; its data is set again on
        // every finished page in MyWebViewClient.onPageFinished.
        if (mShareDialogView == null){
            mShareDialogView = new SharePDFDialogView(mContext, R.style.BottomDialogStyle);
        }
        tv_zhuanfa.setVisibility(View.VISIBLE);
        tv_zhuanfa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShareDialogView.show();
            }
        });
        mIvAddList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shouCang();
            }
        });
        root.findViewById(R.id.tv_finish).setVisibility(View.VISIBLE);
        root.findViewById(R.id.tv_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }
    /**
     * Asks the server whether the current title is collected and updates the star. It runs on
     * every received title, so one page can send several requests. The addition field always
     * carries the original argument URL, not mUrlNow, and module "7", class_type "42" and pipe_id
     * "1" match what shouCang sends. Errors are ignored, so the star keeps its last state.
     */
    public void getLiteratureIsCollected() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name",mTitle);
            jsonObject.put("module","7");
            jsonObject.put("class_type","42");
            jsonObject.put("pipe_id","1");
            jsonObject.put("addition",getArguments().getString(SEARCH_URL));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ISearchUtil.commonRequest(jsonObject,
                "/Isearch/getLiteratureIsCollected", new ISearchUtil.CommonResponseListener() {
                    @Override
                    public void onResponse(ISearchCommonResponse iSearchCommonResponse) {
                        String mIsCollected = iSearchCommonResponse.getIs_collected();
                        refreshCollectStatus(mIsCollected);
                    }

                    @Override
                    public void onError(String tips) {
                    }
                });
    }
    /**
     * Only "1" counts as collected; null, "0" or any other value shows the empty star.
     */
    private void refreshCollectStatus(String mIsCollected) {
        if (TextUtils.equals("1",mIsCollected)){
            mIvAddList.setImageResource(R.drawable.web_star_fill);
        }else {
            mIvAddList.setImageResource(R.drawable.wujiaoxing);
        }
    }

    /**
     * Sends the current title, mUrlNow and the stripped page text behind a fixed label to
     * addUserReadingList; the share dialog's collect button calls it. The progress shown first is
     * dismissed on both success and error. If showSource has not run yet, zhaiyao is null and
     * string concatenation writes "null" after the label.
     */
    private void yueDuLieBiao() {
        showProgress();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("title",mTitle);
            jsonObject.put("info","摘要"+zhaiyao);
            jsonObject.put("url",mUrlNow);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ISearchUtil.commonRequest(jsonObject, "/Isearch/addUserReadingList", new ISearchUtil.CommonResponseListener() {
            @Override
            public void onResponse(ISearchCommonResponse iSearchCommonResponse) {
                dismissPD();
                new ToastView("添加成功").showCenter();
            }

            @Override
            public void onError(String tips) {
                dismissPD();
                new ToastView(tips).showCenter();
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onAttach(Activity activity) {
        // onCreateView runs after onAttach, so the dialogs and SharedPrefUtil calls built there
        // get this non-null context.
        mContext = activity;
        super.onAttach(activity);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initViews(View root) {
        ((ActivityWithTitle) getActivity()).getLeftView().setVisibility(View.GONE);
        // One non-cancelable dialog serves every download; it closes when the progress reaches 100
        // or the request fails.
        mCustomProgressDialog = new CustomProgressDialog(mContext,"正在下载");
        mCustomProgressDialog.setCancelable(false);
        mWebView = (ProgressWebView) root.findViewById(R.id.wv_webview);
        mWebSettings = mWebView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setBuiltInZoomControls(true);
        mWebSettings.setSaveFormData(false);
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setDefaultFontSize(40);
        mWebSettings.setSupportZoom(true); //设置此属性，可任意比例缩放。
        mWebSettings.setDisplayZoomControls(false); //隐藏webview缩放按钮
        mWebSettings.setDefaultTextEncodingName("UTF-8");
        // The WebView's own progress bar is passed to the ProgressWebChromeClient base.
        mWebView.setWebChromeClient(new MyWebChromeClient(mWebView.getProgressbar()));
        // Page scripts reach InJavaScriptLocalObj as window.local_obj; onPageFinished calls its
        // showSource with the page HTML.
        mWebView.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.setDownloadListener(new MyWebViewDownLoadListener());
        mWebSettings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets HTTPS pages load HTTP subresources on Lollipop and later; older versions
            // already allowed mixed content by default.
            mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        mWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK// 监听手机返回键
                        && mWebView != null) {
                    // 如果已经退回到起始页面就不能再返回了
                    if (mWebView.canGoBack()) {
                        // While there is history, both key events are consumed but goBack runs
                        // only on ACTION_DOWN, so one press moves back one page. With no history
                        // the method returns false and the activity handles back as usual.
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            mWebView.goBack(); // 后退
                        }
                        return true;
                    }
                }
                return false;
            }
        });
        root.findViewById(R.id.iv_webview_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                }
            }
        });
        root.findViewById(R.id.iv_webview_go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWebView.canGoForward()) {
                    mWebView.goForward();
                }
            }
        });
    }
    /**
     * Sends mTitle and mUrlNow to ISearchUtil.addToShouCang. The star follows whichever of the two
     * success callbacks fires: filled after shouCangSucceed, empty after cancelShouCangSucceed,
     * and unchanged on error.
     */
    private void shouCang() {
        ISearchCommonResponseData iSearchCommonResponseData = new ISearchCommonResponseData();
        iSearchCommonResponseData.setClass_type("42");
        iSearchCommonResponseData.setModule("7");
        iSearchCommonResponseData.setPipe_id("1");
        iSearchCommonResponseData.setInfo(mUrlNow);
        iSearchCommonResponseData.setName(mTitle);
        ISearchUtil.addToShouCang(iSearchCommonResponseData, new ISearchUtil.ShouCangListener() {
            @Override
            public void shouCangSucceed() {
                refreshCollectStatus("1");
            }

            @Override
            public void cancelShouCangSucceed() {
                refreshCollectStatus("0");
            }

            @Override
            public void shouCangError() {
            }
        }, "7");
    }

    private final class MyWebViewDownLoadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                    String mimetype, long contentLength) {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            int dot = url.lastIndexOf(".");
            // The name is the last path segment without its final extension. For
            // .../files/report.v2.pdf the dot after the last slash gives "report.v2". For
            // .../getfile there is no such dot, so the whole segment "getfile" is kept.
            final String name = url.substring(url.lastIndexOf("/") + 1, dot > url.lastIndexOf("/") ? dot : url.length());
            mISearchCommonResponseData = new ISearchCommonResponseData();
            mISearchCommonResponseData.setModule("7");
            mISearchCommonResponseData.setClass_type("42");
            mISearchCommonResponseData.setPipe_id(mId);
            mISearchCommonResponseData.setName(name);
            mISearchCommonResponseData.setInfo(getArguments().getString(SEARCH_URL));
            // The target is always name.pdf in the app files directory, whatever the mime type; an
            // existing readable file there is opened without downloading.
            final File file = new File(App.getContext().getFilesDir().getAbsolutePath() + File.separator + name + ".pdf");
            if (file.exists() && file.isFile() && file.canRead()) {
                ISearchCommonLoadPDFActivity.launch(mContext, name);
                mWebView.goBack();
                return;
            }
            // Reset so that this download's 100% callback can launch the PDF screen.
            is_first = true;
            mCustomProgressDialog.show();

            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            OkHttpClient mClient = builder.build();
            Request request = new Request.Builder().url(url).build();
            // A fresh client is built for each download. Its interceptor wraps the response body
            // in ProgressResponseBody, so reading that body reports progress.
            Call call = mClient.newBuilder()
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            Response originalResponse = chain.proceed(chain.request());
                            return originalResponse.newBuilder().body(new ProgressResponseBody(originalResponse.body(), new ProgressResponseBody.ProgressListener() {
                                @Override
                                public void onProgressUpdate(int progress) {
                                    // Several reports of 100 are possible, and is_first makes sure
                                    // only the first one opens the PDF screen, closes the dialog,
                                    // steps the WebView back and saves the LocalFile record.
                                    if (progress == 100 && is_first) {
                                        is_first = false;
                                        ISearchCommonLoadPDFActivity.launch(mContext, name);
                                        mCustomProgressDialog.dismiss();
                                        mWebView.goBack();
                                        LocalFile localFile = new LocalFile();
                                        localFile.setName(name);
                                        localFile.setFileType("文献");
                                        localFile.setPath(App.getContext().getFilesDir().getAbsolutePath() + File.separator + name + ".pdf");
                                        localFile.setDownload_url(url);
                                        // The record stores the local PDF path and the source
                                        // download URL.
                                        MoveFileUtil.saveFile(localFile);
                                    }
                                }
                            })).build();
                        }
                    }).build().newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Called on an OkHttp worker thread; the dialog and the toast need the UI thread.
                    mWebView.post(new Runnable() {
                        @Override
                        public void run() {
                            mCustomProgressDialog.dismiss();
                            new ToastView("下载失败").showCenter();
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // An HTTP error is a failed download, not the file.
                    if (!response.isSuccessful()) {
                        response.close();
                        onFailure(call, new IOException("HTTP " + response.code()));
                        return;
                    }
                    // Copies the body into the file in 2048-byte chunks until read returns -1; the
                    // progress callbacks fire while this loop reads.
                    byte[] buf = new byte[2048];
                    InputStream inputStream = null;
                    FileOutputStream fileOutputStream = null;
                    try {
                        inputStream = response.body().byteStream();
                        fileOutputStream = new FileOutputStream(file);
                        while (true) {
                            int len = inputStream.read(buf);
                            if (len == -1) {
                                break;
                            }
                            fileOutputStream.write(buf, 0, len);
                        }
                        fileOutputStream.flush();
                    } catch (IOException e) {
                        // A download cut off midway is a failure; its part is not kept as
                        // the file, which would open as a whole one next time.
                        file.delete();
                        onFailure(call, e);
                    } finally {
                        // The nested finally closes the response even when closing the file stream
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
    }

    final class MyWebChromeClient extends ProgressWebView.ProgressWebChromeClient {

        public MyWebChromeClient(ProgressBar progressBar) {
            super(progressBar);
        }


        public void openFileChooser(ValueCallback<Uri> uploadMsg) {

        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        }

        @Override
        public boolean onShowFileChooser(
                WebView webView, ValueCallback<Uri[]> uploadMsg,
                WebChromeClient.FileChooserParams fileChooserParams) {
            return true;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // Every alert is confirmed at once, so no alert dialog is shown and the page script
            // carries on.
            result.confirm();
            return true;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // Each title replaces mTitle and sends another collected-status request.
            mTitle=title;
            getLiteratureIsCollected();
            super.onReceivedTitle(view, title);
        }
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            mIvAddList.setVisibility(View.VISIBLE);
            // Network images are blocked in onPageStarted and allowed again here, so images load
            // only after the page has finished.
            view.getSettings().setBlockNetworkImage(false);
            dismissPD();
            super.onPageFinished(view, url);
            // Defines hideOther, which hides the elements with ids experiment-banner and
            // BottomAppPro, and the next line calls it.
            String javascript = "javascript:function hideOther() {" +
                    "document.getElementById('experiment-banner').style.display = 'NONE';" +
                    "document.getElementById('BottomAppPro').style.display = 'NONE';" +
                    "}";
            view.loadUrl(javascript);
            view.loadUrl("javascript:hideOther();");
            // Passes the page's whole inner HTML to InJavaScriptLocalObj.showSource, which stores
            // the stripped text in zhaiyao.
            view.loadUrl("javascript:window.local_obj.showSource(document.documentElement.innerHTML);");
            //js截取html中的数据
            view.loadUrl("javascript:window.java_obj.showSource(" + mJS + ");");
            mUrlNow = url;
            // The share dialog is rebound to each finished page's URL and the current mTitle, and
            // its collect action adds the page to the reading list through yueDuLieBiao.
            mShareDialogView.setData("6", "0", "", mUrlNow, mTitle, "", "", null, null);
            mShareDialogView.setShouCangStyle();
            mShareDialogView.setOnOperateListener(new SharePDFDialogView.OnOperateListener() {
                @Override
                public void onShuJiaClick() {

                }

                @Override
                public void onShouCangClick() {
                   yueDuLieBiao();
                }
            });
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            view.getSettings().setBlockNetworkImage(true);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view,
                                       final SslErrorHandler handler,
                                       SslError error) {
            // Any SSL error cancels the load, so a page with a certificate error is not shown.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true stops the WebView from loading "intent" and "youku" URLs, and nothing
            // here opens them elsewhere.
            if (url.startsWith("intent") || url.startsWith("youku")) {
                return true;
            }
            // For example, with url_prefix "/detail/" a link to .../detail/9 opens a new screen
            // that carries the link, mJS and pipe_id "21", and this WebView stays on its page. Any
            // other link loads here and becomes mUrlNow.
            if (!TextUtils.isEmpty(url_prefix) && url.contains(url_prefix)) {
                ISearchCommonResponseData iSearchCommonResponseData = new ISearchCommonResponseData();
                iSearchCommonResponseData.setInfo(url);
                iSearchCommonResponseData.setJs(mJS);
                iSearchCommonResponseData.setPipe_id("21");
                iSearchCommonResponseData.setClass_type("42");
                iSearchCommonResponseData.setModule("7");
                ISearchUtil.launchActivity(mContext, iSearchCommonResponseData);
            } else {
                mUrlNow=url;
                return super.shouldOverrideUrlLoading(view, url);
            }
            return true;
        }
    }

    final class InJavaScriptLocalObj {
        @JavascriptInterface
        public void showSource(String html) {
            // The first alternative, \s*, matches every whitespace run, so all spaces and line
            // breaks are removed. Every <...> tag is then dropped, leaving only text. Bridge
            // methods run on the WebView's JavaScript thread, not the UI thread, and this one only
            // writes zhaiyao.
            String regFormat = "\\s*|\t|\r|\n";
            String regTag = "<[^>]+>";
            zhaiyao = html.replaceAll(regFormat, "").replaceAll(regTag, "");
        }
    }
}
