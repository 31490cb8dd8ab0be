/*
 * Shows a search page in a ProgressWebView and turns taps on links that contain a configured URL
 * prefix into launches of a separate screen through ISearchUtil. onCreateView loads the start URL
 * and copies the fragment arguments into fields, and MyWebViewClient copies those fields into a
 * new ISearchCommonResponseData for each matching link. After each page finishes, injected
 * JavaScript hides two page elements and hands the page HTML to the local_obj bridge, which strips
 * it into zhaiyao. That text and the page title feed the bottom-bar actions chosen by the
 * CLASSTYPE argument. Downloads are saved with OkHttp as name.pdf in the app's files directory and
 * opened in ISearchCommonLoadPDFActivity, reusing a readable copy that is already there.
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
import android.widget.TextView;

import com.core.android.widget.ProgressWebView;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.isearch.ISearchCommonLoadPDFActivity;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.isearch.ISearchCommonResponse;
import com.ralmetix.medicalimaging.bean.isearch.ISearchCommonResponseData;
import com.ralmetix.medicalimaging.customerview.SharePDFDialogView;
import com.ralmetix.medicalimaging.customerview.isearch.download.ProgressResponseBody;
import com.ralmetix.medicalimaging.db.model.LocalFile;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.ISearchUtil;
import com.ralmetix.medicalimaging.utils.MoveFileUtil;
import com.ralmetix.medicalimaging.utils.UserUtil;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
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

public class ISearchHomeSearchWebViewFragment extends BaseFragment {

    /**
     * Bundle keys that onCreateView reads, so callers must put their arguments under these names;
     * they are non-final statics, so a change to one affects every instance.
     */
    public static String SEARCH_URL = "web_url";
    public static String JS = "js";
    public static String URL_PREFIX = "url_prefix";
    public static String ID = "id";
    public static String CLASS_TYPE = "class_type";
    public static String MODULE_TYPE = "module_type";
    public static String CAN_DOWNLOAD = "can_download";
    public static String CLASSTYPE = "CLASSTYPE";

    /**
     * Set in onAttach, which runs before onCreateView, so initViews and initBottomView can already
     * build dialogs with it.
     */
    private Activity mContext;
    private ProgressWebView mWebView;
    private WebSettings mWebSettings;
    /**
     * Copies of the fragment arguments that shouldOverrideUrlLoading puts into each object it
     * passes to ISearchUtil.launchActivity.
     */
    private String mUrlPrefix, mJs, mClassType, mId, mCanDownload, mModuleType;
    /**
     * The first object is replaced on every matching link and every download; the second is
     * created once and is filled step by step on navigations when no prefix is set, then read by
     * the reward-post button.
     */
    private ISearchCommonResponseData mISearchCommonResponseData, mXueShuISearchCommonResponseData = new ISearchCommonResponseData();
    private String mType;
    private SharePDFDialogView mShareDialogView;
    /**
     * mTitle comes from onReceivedTitle, zhaiyao from the JavaScript bridge, and mUrlNow from the
     * last URL seen by shouldOverrideUrlLoading.
     */
    private String mTitle, zhaiyao, mUrlNow;
    private TextView mTvXuanshangQiuzhu, mTvYinyong;
    private RelativeLayout mRlBottomView;
    /**
     * is_first makes the completion steps in the download progress callback run once per download;
     * it is set back to true before each new download.
     */
    private boolean is_first = true, mIsYinYong;
    private CustomProgressDialog mCustomProgressDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews has to run before loadUrl because it assigns mWebView; the page loads
        // asynchronously, so the client callbacks run only after this method returns and the
        // fields read below are set by then.
        View rootView = inflater.inflate(R.layout.fragment_jibing_common_webview, container, false);
        initViews(rootView);
        mWebView.loadUrl(getArguments().getString(SEARCH_URL));
        mUrlPrefix = getArguments().getString(URL_PREFIX);
        mJs = getArguments().getString(JS);
        mClassType = getArguments().getString(CLASS_TYPE);
        mType = getArguments().getString(CLASSTYPE);
        mModuleType = getArguments().getString(MODULE_TYPE);
        mCanDownload = getArguments().getString(CAN_DOWNLOAD);
        mIsYinYong = getArguments().getBoolean(ISearchUtil.ISSHOWYINYONG);
        mId = getArguments().getString(ID);
        // Runs after mType is read, because the bottom bar depends on it.
        initBottomView(rootView);
        return rootView;
    }

    /**
     * Builds the bottom bar from mType. With "53" it shows share and the reward-post action, with
     * "54" it shows the bar with share and add-to-list, and any other value hides the bar.
     * shouldOverrideUrlLoading can make the bar visible again later.
     */
    private void initBottomView(View rootView) {
        final ImageView iv_add_list = (ImageView) rootView.findViewById(R.id.iv_add_list);
        ImageView tv_zhuanfa = (ImageView) rootView.findViewById(R.id.tv_zhuanfa);
        mTvXuanshangQiuzhu = (TextView) rootView.findViewById(R.id.tv_xuanshang_qiuzhu);
        mRlBottomView = (RelativeLayout) rootView.findViewById(R.id.rl_bottom_view);
        mTvYinyong = (TextView) rootView.findViewById(R.id.tv_yinyong);
        // One dialog per fragment instance; shouldOverrideUrlLoading later gives it the current
        // URL and title.
        if (mShareDialogView == null) {
            mShareDialogView = new SharePDFDialogView(mContext, R.style.BottomDialogStyle);
        }
        if (TextUtils.equals(mType, "53")) {
            tv_zhuanfa.setVisibility(View.VISIBLE);
            tv_zhuanfa.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mShareDialogView.show();
                }
            });
            mTvXuanshangQiuzhu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Needs a logged-in user and a received page title; if either is missing, the
                    // tap does nothing.
                    if (UserUtil.checkLogin()) {
                        if (!TextUtils.isEmpty(mTitle)) {
                            // Adds label prefixes to the title and to the stripped page text
                            // before they are passed to the reward-post screen.
                            mXueShuISearchCommonResponseData.setTitle("标题：" + mTitle);
                            mXueShuISearchCommonResponseData.setFull_name("摘要:" + zhaiyao);

                            if (mXueShuISearchCommonResponseData != null) {
                                JumpUtil.intentISearchRewardPostFragment(getActivity(), mXueShuISearchCommonResponseData);
                            }
                        }
                    }
                }
            });

        } else if (TextUtils.equals(mType, "54")) {
            mRlBottomView.setVisibility(View.VISIBLE);
            tv_zhuanfa.setVisibility(View.VISIBLE);
            tv_zhuanfa.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mShareDialogView.show();
                }
            });
            iv_add_list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both response callbacks below dismiss the progress shown here, so a success
                    // and an error both end the wait.
                    showProgress();
                    // Sends the latest page's title, text and URL; if a put fails, that field is
                    // left out and the request is still sent.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("title", mTitle);
                        jsonObject.put("info", "摘要" + zhaiyao);
                        jsonObject.put("url", mUrlNow);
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

            });

        } else {
            mRlBottomView.setVisibility(View.GONE);
        }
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
        // Stored before super so that mContext is set as soon as the fragment is attached.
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

    private void initViews(View rootView) {
        // Cannot be cancelled, so it stays up during a download until the progress callback or the
        // failure handler dismisses it.
        mCustomProgressDialog = new CustomProgressDialog(mContext, "正在下载");
        mCustomProgressDialog.setCancelable(false);
        // 初始化webview控件
        mWebView = (ProgressWebView) rootView.findViewById(R.id.wv_webview);
        mWebSettings = mWebView.getSettings();
        // JavaScript is needed both for the scripts injected in onPageFinished and for the
        // local_obj bridge.
        mWebSettings.setJavaScriptEnabled(true);

        mWebSettings.setBuiltInZoomControls(true);
        mWebSettings.setSaveFormData(false); // 禁止保存密码

        mWebSettings.setUseWideViewPort(true);//将图片调整到适合webview的大小
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setSupportZoom(true); // 支持缩放
        mWebSettings.setDisplayZoomControls(false); //隐藏原生的缩放控件

        mWebSettings.setDefaultTextEncodingName("UTF-8");//设置编码格式
        // 设置url加载的进度条
        mWebView.setWebChromeClient(new MyWebChromeClient(mWebView.getProgressbar()));
        // The name local_obj must match the window.local_obj call in onPageFinished.
        mWebView.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.setDownloadListener(new MyWebViewDownLoadListener());
        // Builds the user agent from the app version name and the OS release; for example, version
        // 2.1 on Android 9 gives "medical-lighter/V2.1/3001/Android9".
        mWebSettings.setUserAgentString("medical-lighter/V" + AppUtils.getVersionName(App.getContext()) + "/3001/Android" + android.os.Build.VERSION.RELEASE);
        // The back key is consumed only while the WebView has history. goBack runs on ACTION_DOWN,
        // but true is also returned for the matching up event so that it does not reach the host.
        // With no history, false lets the host handle back.
        mWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean flag = false;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (mWebView != null && mWebView.canGoBack()) {
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            mWebView.goBack();
                        }
                        flag = true;
                    }
                }
                return flag;
            }
        });
        // Toolbar back and forward buttons; at either end of the history they do nothing.
        rootView.findViewById(R.id.iv_webview_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                }
            }
        });
        rootView.findViewById(R.id.iv_webview_go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWebView.canGoForward()){
                    mWebView.goForward();
                }
            }
        });
    }

    /**
     * Extends ProgressWebChromeClient so that the progress bar passed in follows page loads, and
     * also records the page title.
     */
    final class MyWebChromeClient extends ProgressWebView.ProgressWebChromeClient {

        public MyWebChromeClient(ProgressBar progressbar) {
            super(progressbar);
        }

        public void openFileChooser(ValueCallback<Uri> uploadFile) {

        }

        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {

        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {

        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Confirms JavaScript alerts at once without showing a dialog; returning true tells
            // the WebView the alert has been handled.
            result.confirm();
            return true;
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         WebChromeClient.FileChooserParams fileChooserParams) {
            return true;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // mTitle is later read by the reward post, add-to-list, the share dialog and
            // favourites.
            mTitle = title;
            super.onReceivedTitle(view, title);
        }
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {

            // Images are blocked in onPageStarted and unblocked here, so page text is shown before
            // images load.
            view.getSettings().setBlockNetworkImage(false);
            dismissPD();
            super.onPageFinished(view, url);

            // Defines hideOther, then runs it in a separate loadUrl. If either id is missing,
            // getElementById returns null and hideOther stops there, but the source call below
            // still runs because it is a separate script.
            String javascript = "javascript:function hideOther() {document.getElementById('experiment-banner').style.display = 'NONE';document.getElementById('BottomAppPro').style.display = 'NONE';}";
            view.loadUrl(javascript);
            view.loadUrl("javascript:hideOther();");
            // Passes the page's full innerHTML to InJavaScriptLocalObj.showSource.
            view.loadUrl("javascript:window.local_obj.showSource(document.documentElement.innerHTML);");
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            view.getSettings().setBlockNetworkImage(true);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 证书无效时不继续加载
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Recorded before any prefix check, so sharing and favourites use the URL last tapped.
            mUrlNow = url;
            if (!TextUtils.isEmpty(mUrlPrefix)) {
                if (mUrlPrefix.contains(",")) {
                    String[] strs = mUrlPrefix.split(",");
                    // 只匹配第一个前缀
                    if (0 < strs.length) {
                        String s = strs[0];
                        // Uses contains, so the prefix may appear anywhere in the URL, not just at
                        // its start.
                        if (url.contains(s)) {
                            mISearchCommonResponseData = new ISearchCommonResponseData();
                            mISearchCommonResponseData.setInfo(url);
                            // For oalib links, the script becomes an expression that reads the
                            // href of the first child of the first resetHref element. This branch
                            // tests only the host, while the single-prefix branch also requires
                            // /paper.
                            if (url.contains("http://www.oalib.com")){
                                mISearchCommonResponseData.setJs("document.getElementsByClassName('resetHref')[0].children[0].href");
                            }else {
                                mISearchCommonResponseData.setJs(mJs);
                            }
                            mISearchCommonResponseData.setPipe_id(mId);
                            mISearchCommonResponseData.setCan_download(mCanDownload);
                            mISearchCommonResponseData.setClass_type(mClassType);
                            mISearchCommonResponseData.setModule(mModuleType);
                            mISearchCommonResponseData.setShowYinYong(mIsYinYong);
                            // Returning true cancels the WebView navigation and shows the new
                            // activity instead; the share-dialog setup below is skipped for that
                            // link.
                            ISearchUtil.launchActivity(mContext, mISearchCommonResponseData);
                            return true;
                        }
                    }
                } else {
                    if (url.contains(mUrlPrefix)) {
                        mISearchCommonResponseData = new ISearchCommonResponseData();
                        mISearchCommonResponseData.setInfo(url);
                        if (url.contains("http://www.oalib.com/paper")){
                            mISearchCommonResponseData.setJs("document.getElementsByClassName('resetHref')[0].children[0].href");
                        }else {
                            mISearchCommonResponseData.setJs(mJs);
                        }
                        mISearchCommonResponseData.setPipe_id(mId);
                        mISearchCommonResponseData.setCan_download(mCanDownload);
                        mISearchCommonResponseData.setClass_type(mClassType);
                        mISearchCommonResponseData.setModule(mModuleType);
                        mISearchCommonResponseData.setShowYinYong(mIsYinYong);
                        ISearchUtil.launchActivity(mContext, mISearchCommonResponseData);
                        return true;

                    }
                }
            } else {
                //仅仅是设置后面的两个UI
                mTvXuanshangQiuzhu.setVisibility(View.VISIBLE);
                mRlBottomView.setVisibility(View.VISIBLE);
                // Reuses the single object, so each navigation overwrites its URL, flag and class
                // type.
                mXueShuISearchCommonResponseData.setInfo(url);
                mXueShuISearchCommonResponseData.setShowYinYong(mIsYinYong);
                mXueShuISearchCommonResponseData.setClass_type(mClassType);
                ISearchUtil.initYinYongPart(mIsYinYong, mTvYinyong, mXueShuISearchCommonResponseData);

            }
            // Reached for links that do not match and for every link when no prefix is set; it
            // gives the share dialog the current URL and title.
            mShareDialogView.setData("6", "0", "", mUrlNow, mTitle, "", "", null, null);
            mShareDialogView.setShouCangStyle();
            // A new listener replaces the old one on each navigation, so a click reads mUrlNow and
            // mTitle as they are at click time.
            mShareDialogView.setOnOperateListener(new SharePDFDialogView.OnOperateListener() {
                @Override
                public void onShuJiaClick() {

                }

                @Override
                public void onShouCangClick() {
                    // Sends fixed class type, module and pipe id values, together with the current
                    // URL and title, to ISearchUtil.addToShouCang.
                    ISearchCommonResponseData iSearchCommonResponseData = new ISearchCommonResponseData();
                    iSearchCommonResponseData.setClass_type("42");
                    iSearchCommonResponseData.setModule("7");
                    iSearchCommonResponseData.setPipe_id("1");
                    iSearchCommonResponseData.setInfo(mUrlNow);
                    iSearchCommonResponseData.setName(mTitle);
                    ISearchUtil.addToShouCang(iSearchCommonResponseData, new ISearchUtil.ShouCangListener() {
                        @Override
                        public void shouCangSucceed() {

                        }

                        @Override
                        public void cancelShouCangSucceed() {

                        }

                        @Override
                        public void shouCangError() {

                        }
                    }, "7");
                }
            });

            // WebViewClient's default returns false, so the WebView loads this URL itself.
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    /**
     * Called from page JavaScript; JavascriptInterface methods run on a WebView background thread,
     * so zhaiyao is written off the main thread.
     */
    final class InJavaScriptLocalObj {
        @JavascriptInterface
        public void showSource(String html) {
            // Removes all whitespace first and then every tag. For example, "<p>Hello world</p>\n"
            // becomes "<p>Helloworld</p>" and then "Helloworld".
            String reg = "\\s*|\t|\r|\n";
            zhaiyao = html.replaceAll(reg, "");
            String regEx_html = "<[^>]+>";
            zhaiyao = zhaiyao.replaceAll(regEx_html, "");

        }
    }

    private final class MyWebViewDownLoadListener implements DownloadListener {

        @Override
        public void onDownloadStart(final String url, String userAgent, String contentDisposition,
                                    String mimetype, long contentLength) {
            final String name;
            if (!TextUtils.isEmpty(url)) {
                int dot = url.lastIndexOf(".");
                name = url.substring(url.lastIndexOf("/") + 1, dot > url.lastIndexOf("/") ? dot : url.length());
                mISearchCommonResponseData = new ISearchCommonResponseData();
                mISearchCommonResponseData.setModule("7");
                mISearchCommonResponseData.setClass_type("42");
                mISearchCommonResponseData.setPipe_id(mId);
                mISearchCommonResponseData.setName(name);
                // Stores the fragment's start URL, not the download URL.
                mISearchCommonResponseData.setInfo(getArguments().getString(ISearchHomeSearchWebViewFragment.SEARCH_URL));
                final File file = new File(App.getContext().getFilesDir().getAbsolutePath()
                        + File.separator + name + ".pdf");
                // A readable file already saved under this name is opened directly, and the
                // WebView goes back one page instead of downloading again.
                if (file.exists() && file.isFile() && file.canRead()) {

                    ISearchCommonLoadPDFActivity.launch(mContext, name);
                    mWebView.goBack();
                } else {
                    //下载哦~~~

                    is_first = true;
                    mCustomProgressDialog.show();
                    OkHttpClient.Builder builder = new OkHttpClient.Builder();
                    OkHttpClient mClient = builder.build();
                    Request request = new Request.Builder().url(url).build();
                    // Derives a client from the plain one with an interceptor that wraps each
                    // response body in ProgressResponseBody.
                    Call call = mClient.newBuilder()
                            .addInterceptor(new Interceptor() {
                                @Override
                                public Response intercept(Chain chain) throws IOException {
                                    //这层拦截器中传入一个自定义的ResponseBody重写进度回调
                                    Response originalResponse = chain.proceed(chain.request());
                                    return originalResponse.newBuilder()
                                            .body(new ProgressResponseBody(originalResponse.body(), new ProgressResponseBody.ProgressListener() {
                                                @Override
                                                public void onProgressUpdate(int progress) {
                                                    // At 100 percent the PDF screen is launched, the
                                                    // dialog is dismissed, the WebView goes back and the
                                                    // file is recorded; is_first stops any repeat 100
                                                    // from doing this again.
                                                    if (progress == 100 && is_first) {
                                                        is_first = false;
                                                        ISearchCommonLoadPDFActivity.launch(mContext, name);
                                                        mCustomProgressDialog.dismiss();
                                                        mWebView.goBack();

                                                        // Records the name, a type label, the saved path and
                                                        // the source URL through MoveFileUtil.saveFile.
                                                        LocalFile localFile = new LocalFile();
                                                        localFile.setName(name);
                                                        localFile.setFileType("文献");
                                                        localFile.setPath(App.getContext().getFilesDir().getAbsolutePath()
                                                                + File.separator + name + ".pdf");
                                                        localFile.setDownload_url(url);
                                                        MoveFileUtil.saveFile(localFile);
                                                    }

                                                }
                                            }))
                                            .build();
                                }
                            })
                            .build().newCall(request);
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
                            // Copies the body to the file in 2048-byte chunks until read returns
                            // -1; the bytes come through the ProgressResponseBody set up by the
                            // interceptor.
                            byte[] buf = new byte[2048];
                            int len = 0;
                            InputStream inputStream = null;
                            FileOutputStream fileOutputStream = null;
                            try {
                                inputStream = response.body().byteStream();
                                fileOutputStream = new FileOutputStream(file);
                                while ((len = inputStream.read(buf)) != -1) {
                                    fileOutputStream.write(buf, 0, len);
                                }
                                fileOutputStream.flush();
                            } catch (IOException e) {
                                // A download cut off midway is a failure; its part is not kept as
                                // the file, which would open as a whole one next time.
                                file.delete();
                                onFailure(call, e);
                            } finally {
                                // The nested finally closes the response even if closing the file
                                // stream throws.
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
        }
    }
}
