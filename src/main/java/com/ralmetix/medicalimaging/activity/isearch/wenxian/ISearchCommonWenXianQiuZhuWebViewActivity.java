/*
 * Shows one literature entry in a WebView and lets the user collect it, add it to a shelf,
 * download its PDF or post a help request for it. Launch data arrives as a serialized
 * ISearchCommonResponseData; if a PDF with the derived name already sits in the app's files
 * directory, the PDF reader opens instead and this screen finishes. For class type "44" the page
 * HTML comes from a server request; for any other type the info URL loads directly, and
 * onReceivedTitle then queries the collected and shelf state and sets up the PDF and help buttons.
 * After each page load a JavaScript expression taken from the data object is evaluated and its
 * result is passed back through the "java_obj" bridge into mZhaiyao, which later fills the
 * abstract of a help request. The one data object is mutated by several of these callbacks and
 * handed to the download view and the request helpers, so the order in which they run decides what
 * gets sent.
 */
package com.ralmetix.medicalimaging.activity.isearch.wenxian;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.core.android.widget.ProgressWebView;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.activity.filemessage.FileMsgDownloadActivity;
import com.ralmetix.medicalimaging.activity.isearch.ISearchCommonLoadPDFActivity;
import com.ralmetix.medicalimaging.activity.isearch.ISearchShuJiaActivityV2;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.isearch.ISearchCommonResponse;
import com.ralmetix.medicalimaging.bean.isearch.ISearchCommonResponseData;
import com.ralmetix.medicalimaging.customerview.isearch.download.ISearchWenXianPDFDownloadView;
import com.ralmetix.medicalimaging.utils.DensityUtil;
import com.ralmetix.medicalimaging.utils.ISearchUtil;
import com.ralmetix.medicalimaging.utils.UserUtil;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for the collected-state query, for the collect and uncollect requests
 * and for the shelf add and cancel requests; each callback updates a flag and an icon and hides
 * the loading bar.
 */
public class ISearchCommonWenXianQiuZhuWebViewActivity extends BaseActivity implements ISearchUtil.CommonResponseListener, ISearchUtil.ShouCangListener, ISearchUtil.UserShelfListener {

    private ProgressWebView mWebView;
    private TextView mTvQiuzhu;
    /**
     * Starts as the info field of the launch data; for class type "44" the server response
     * replaces it.
     */
    private String mUrl;
    private TextView mTvTitle;
    /**
     * File name always ending in ".pdf" unless ".pdf" already appears somewhere in the name; used
     * for the local file check and as the name passed to downloads.
     */
    private String mName;
    /**
     * "1" means collected; the same value picks the red or gray icon and decides whether a tap
     * adds or cancels.
     */
    private String mIsCollected;
    private ImageView mIvShoucang;
    private ImageView mIvAddShelf;
    private ISearchWenXianPDFDownloadView mTvGetPdf;
    private ProgressBar mPbLoadingBar;
    private ISearchCommonResponseData mISearchCommonResponseData;
    /**
     * Set only from the page title in onReceivedTitle; used in requestData, in the help title
     * prefix and as the local PDF file name.
     */
    private String mTitle;
    /**
     * "1" means on the shelf, following the same convention as mIsCollected.
     */
    private String mIsShelf;
    private WebSettings mWebSettings;
    /**
     * Text returned by the injected JavaScript; when empty, the help request carries only the
     * "摘要:" prefix.
     */
    private String mZhaiyao;
    private boolean mYinYong;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // getIntents must run before initView, because initView reads mYinYong and the data object
        // that getIntents fills.
        super.onCreate(savedInstanceState);
        getIntents();
        setContentView(R.layout.activity_isearch_wenxian_second_webview);
        initView();
        // Class type "44" takes its HTML from the server instead of loading a URL, so the title
        // and buttons are set here rather than in onReceivedTitle, which skips this type.
        if (TextUtils.equals("44", mISearchCommonResponseData.getClass_type())) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("pipe_id", mISearchCommonResponseData.getPipe_id());
                jsonObject.put("name", mName);

            } catch (JSONException e) {

                e.printStackTrace();
            }
            ISearchUtil.commonRequest(jsonObject, "/Isearch/getPeriodicalLatestInfo", new ISearchUtil.CommonResponseListener() {
                @Override
                public void onResponse(ISearchCommonResponse iSearchCommonResponse) {
                    mUrl = iSearchCommonResponse.getUrl();
                    // The HTML is loaded with a null base URL, so relative links in it have no
                    // host to resolve against.
                    mWebView.loadDataWithBaseURL(null, iSearchCommonResponse.getHtmlText(), "text/html", "utf-8", null);
                    mTvTitle.setText(mName);
                    mIsCollected = iSearchCommonResponse.getIs_collected();
                    if (TextUtils.equals("1", mIsCollected)) {
                        mIvShoucang.setImageResource(R.drawable.isearch_fav_red);
                    } else {
                        mIvShoucang.setImageResource(R.drawable.isearch_fav_gray);
                    }
                    String is_download = iSearchCommonResponse.getIs_download();
                    if (TextUtils.equals("0", is_download)) {
                        mTvGetPdf.setVisibility(View.GONE);
                    } else {
                        mTvGetPdf.setVisibility(View.VISIBLE);
                    }
                    // Rewrites the shared data object before handing it to the download view; the
                    // trailing ".pdf" is stripped only at the very end, e.g. "Heart.pdf" becomes
                    // "Heart", while "a.pdf.txt" stays unchanged.
                    mISearchCommonResponseData.setClass_type("44");
                    mISearchCommonResponseData.setModule("6");
                    mISearchCommonResponseData.setName(mName.replaceFirst("\\.pdf$", ""));
                    mISearchCommonResponseData.setUrl(mUrl);
                    mTvGetPdf.setDownloadUrl(mISearchCommonResponseData);
                }

                @Override
                public void onError(String tips) {
                    // On failure only the title is shown; no page is loaded and the buttons keep
                    // their layout defaults.
                    mTvTitle.setText(mName);
                    Toast.makeText(ISearchCommonWenXianQiuZhuWebViewActivity.this, tips, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            // The title, the collected and shelf state and the button setup all follow later, once
            // the chrome client reports the page title.
            mWebView.loadUrl(mUrl);
        }
        overridePendingTransition(R.anim.push_right_in,
                R.anim.push_left_out);
        dismissPd();
    }

    private void getIntents() {
        // Assumes the launching intent carries extras holding the serialized data object under
        // ISearchUtil.BUNDLE_KEY.
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        mISearchCommonResponseData = (ISearchCommonResponseData) extras.getSerializable(ISearchUtil.BUNDLE_KEY);
        mYinYong = mISearchCommonResponseData.isShowYinYong();
        ISearchUtil.addYinYongActivities(this, mISearchCommonResponseData);
        mUrl = mISearchCommonResponseData.getInfo();
        // The name only has to contain ".pdf" somewhere; e.g. "Heart" becomes "Heart.pdf".
        if (mISearchCommonResponseData.getName().contains(".pdf")) {
            mName = mISearchCommonResponseData.getName();
        } else {
            mName = mISearchCommonResponseData.getName() + ".pdf";
        }
        if (!TextUtils.isEmpty(mName)) {
            // Looks for a PDF saved earlier in the app's internal files directory under exactly
            // this name.
            File file = new File(App.getContext().getFilesDir().getAbsolutePath() + File.separator + mName);
            if (file.exists() && file.isFile() && file.canRead()) {
                //文件存在
                ISearchCommonLoadPDFActivity.launch(this, mName);
                // The rest of onCreate still runs after this finish call, but the activity is
                // already finishing.
                finish();
            }
        }

    }

    private void initView() {
        TextView mTvYinyong = findViewById(R.id.tv_yinyong);
        ISearchUtil.initYinYongPart(mYinYong, mTvYinyong, mISearchCommonResponseData);
        //到达书架
        findViewById(R.id.iv_to_shelf).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ISearchShuJiaActivityV2.launch(ISearchCommonWenXianQiuZhuWebViewActivity.this);
            }
        });
        //获取pdf文件
        mTvGetPdf = findViewById(R.id.tv_get_pdf);
        // Same login check and title and abstract prefixes as the tv_qiuzhu branch of onClick, so
        // both entry points send the same data to the reward post screen.
        mTvGetPdf.setOnQiuZhuClickListener(new ISearchWenXianPDFDownloadView.OnQiuZhuClickListener() {
            @Override
            public void onQiuZhu() {
                if (UserUtil.checkLogin()) {
                    //回传文献标题和摘要
                    if (!TextUtils.isEmpty(mISearchCommonResponseData.getName())) {
                        // Uses mTitle, which only onReceivedTitle sets, and the last text returned
                        // through the JavaScript bridge.
                        mISearchCommonResponseData.setTitle("标题：" + mTitle);
                        if (TextUtils.isEmpty(mZhaiyao)) {
                            mISearchCommonResponseData.setFull_name("摘要:");
                        } else {
                            mISearchCommonResponseData.setFull_name("摘要:" + mZhaiyao);
                        }
                    }
                    JumpUtil.intentISearchRewardPostFragment(ISearchCommonWenXianQiuZhuWebViewActivity.this, mISearchCommonResponseData);
                }
            }
        });
        mTvTitle = findViewById(R.id.tv_title);
        mPbLoadingBar = findViewById(R.id.pb_loading_bar);
        mIvShoucang = findViewById(R.id.iv_shoucang);
        mIvShoucang.setOnClickListener(this);
        mIvAddShelf = findViewById(R.id.iv_add_shelf);
        mIvAddShelf.setOnClickListener(this);
        mTvQiuzhu = findViewById(R.id.tv_qiuzhu);
        mTvQiuzhu.setOnClickListener(this);
        findViewById(R.id.iv_finish).setOnClickListener(this);
        mWebView = findViewById(R.id.wv_webview);
        mWebSettings = mWebView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setBuiltInZoomControls(true);
        mWebSettings.setSaveFormData(false);
        mWebSettings.setUseWideViewPort(true);
        //显示缩放控件
        mWebSettings.setDisplayZoomControls(true);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setSupportZoom(true);
        // The progress bar belongs to ProgressWebView; the custom chrome client receives it so
        // load progress reaches it.
        mWebView.setWebChromeClient(new MyWebChromeClient(mWebView.getProgressbar()));
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Any download the page starts is handed to FileMsgDownloadActivity under the local file
        // name, and this screen closes.
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {
                Intent intent = new Intent(ISearchCommonWenXianQiuZhuWebViewActivity.this, FileMsgDownloadActivity.class);
                intent.putExtra("name", mName);
                intent.putExtra("download_url", url);
                startActivity(intent);
                finish();
            }
        });
        //注册供JS调用的方法
        mWebView.addJavascriptInterface(new InJavaScriptLocalObj(), "java_obj");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            // Every link the page follows loads inside this same WebView instead of an external
            // browser.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // 注入js代码,结果回传给showSource
                view.loadUrl("javascript:window.java_obj.showSource("
                        + mISearchCommonResponseData.getJs() + ");");
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view,
                                                              WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }
        });
        mWebSettings.setDefaultTextEncodingName("UTF-8");
        mWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back walks the WebView history while there is any; true is returned on both the
                // down and the up event so the activity never sees that press, and false once
                // history is empty lets the normal back handling close the screen.
                if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView != null
                        && mWebView.canGoBack()) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        mWebView.goBack();
                    }
                    return true;
                }
                return false;
            }
        });


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_finish:
                finish();
                break;
            case R.id.iv_shoucang:
                // The loading bar stays visible until shouCangSucceed, cancelShouCangSucceed or
                // shouCangError hides it.
                if (UserUtil.checkLogin()) {
                    mPbLoadingBar.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(mISearchCommonResponseData.getName())) {
                        // The stored flag picks the action, so a tap while it reads "1" cancels
                        // and any other value adds.
                        if (TextUtils.equals("1", mIsCollected)) {
                            ISearchUtil.cancleShouCang(mISearchCommonResponseData, this, mISearchCommonResponseData.getModule());
                        } else {
                            ISearchUtil.addToShouCang(mISearchCommonResponseData, this, mISearchCommonResponseData.getModule());
                        }
                    }
                }
                break;
            case R.id.iv_add_shelf:
                // Unlike collecting, the shelf action performs no login check here.
                if (!TextUtils.isEmpty(mISearchCommonResponseData.getName())) {
                    mPbLoadingBar.setVisibility(View.VISIBLE);
                    if (TextUtils.equals("1", mIsShelf)) {
                        ISearchUtil.requestCancelUserShelf(mISearchCommonResponseData, this, mISearchCommonResponseData.getModule());
                    } else {
                        ISearchUtil.requestAddUserShelf(mISearchCommonResponseData, this, mISearchCommonResponseData.getModule());
                    }
                }
                break;
            case R.id.tv_qiuzhu:
                if (UserUtil.checkLogin()) {
                    //回传文献标题和摘要
                    if (!TextUtils.isEmpty(mISearchCommonResponseData.getName())) {
                        mISearchCommonResponseData.setTitle("标题：" + mTitle);
                        if (TextUtils.isEmpty(mZhaiyao)) {
                            mISearchCommonResponseData.setFull_name("摘要:");
                        } else {
                            mISearchCommonResponseData.setFull_name("摘要:" + mZhaiyao);
                        }
                    }
                    JumpUtil.intentISearchRewardPostFragment(this, mISearchCommonResponseData);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Asks whether the page is collected and on the shelf; the reply arrives in onResponse or
     * onError on this activity.
     */
    public void requestData() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", mTitle);
            // Module is "1" for class type "43" and "7" for "42"; any other type sends no module
            // key at all.
            if (TextUtils.equals("43", mISearchCommonResponseData.getClass_type())) {
                jsonObject.put("module", "1");
            } else if (TextUtils.equals("42", mISearchCommonResponseData.getClass_type())) {
                jsonObject.put("module", "7");
            }
            jsonObject.put("class_type", mISearchCommonResponseData.getClass_type());
            jsonObject.put("pipe_id", mISearchCommonResponseData.getPipe_id());
            // The loaded page address is sent as the addition field alongside the title.
            jsonObject.put("addition", mUrl);

        } catch (JSONException e) {

            e.printStackTrace();
        }
        ISearchUtil.commonRequest(jsonObject, "/Isearch/getLiteratureIsCollected", this);
    }

    @Override
    public void onResponse(ISearchCommonResponse iSearchCommonResponse) {
        mIsCollected = iSearchCommonResponse.getIs_collected();
        if (TextUtils.equals("1", mIsCollected)) {
            mIvShoucang.setImageResource(R.drawable.isearch_fav_red);
        } else {
            mIvShoucang.setImageResource(R.drawable.isearch_fav_gray);
        }
        mIsShelf = iSearchCommonResponse.getIs_shelf();
        if (TextUtils.equals("1", mIsShelf)) {
            mIvAddShelf.setImageResource(R.drawable.isearch_add_to_book_red);
        } else {
            mIvAddShelf.setImageResource(R.drawable.isearch_add_to_book_black);
        }
    }

    @Override
    public void onError(String tips) {
        mPbLoadingBar.setVisibility(View.GONE);
    }

    @Override
    public void shouCangSucceed() {
        mPbLoadingBar.setVisibility(View.GONE);
        // The flag is flipped only after the server confirms, so the next tap sends the opposite
        // request.
        mIsCollected = "1";
        mIvShoucang.setImageResource(R.drawable.isearch_fav_red);
    }

    @Override
    public void cancelShouCangSucceed() {
        mPbLoadingBar.setVisibility(View.GONE);
        mIsCollected = "0";
        mIvShoucang.setImageResource(R.drawable.isearch_fav_gray);
    }

    @Override
    public void shouCangError() {
        mPbLoadingBar.setVisibility(View.GONE);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.push_right_in,
                R.anim.push_left_out);
    }

    @Override
    public void addUserShelfSucceed() {
        mPbLoadingBar.setVisibility(View.GONE);
        mIsShelf = "1";
        mIvAddShelf.setImageResource(R.drawable.isearch_add_to_book_red);
    }

    @Override
    public void cancelUserShelfSucceed() {
        mPbLoadingBar.setVisibility(View.GONE);
        mIsShelf = "0";
        mIvAddShelf.setImageResource(R.drawable.isearch_add_to_book_black);
    }

    @Override
    public void userShelfError() {
        mPbLoadingBar.setVisibility(View.GONE);
    }


    private boolean isInfoHost(String pageUrl) {
        String info = mISearchCommonResponseData.getInfo();
        if (TextUtils.isEmpty(pageUrl) || TextUtils.isEmpty(info)) {
            return false;
        }
        String pageHost = Uri.parse(pageUrl).getHost();
        return pageHost != null && pageHost.equalsIgnoreCase(Uri.parse(info).getHost());
    }

    public final class InJavaScriptLocalObj {
        @JavascriptInterface
        public void showSource(String html) {
            mZhaiyao = html;
            if (!TextUtils.isEmpty(mISearchCommonResponseData.getInfo())
                    && mISearchCommonResponseData.getInfo().contains("http://www.oalib.com") && !TextUtils.isEmpty(mZhaiyao)
                    ) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again on the UI thread because the WebView may have navigated to
                        // another host by the time this runs.
                        if (mWebView == null || !isInfoHost(mWebView.getUrl())) {
                            return;
                        }
                        // The returned text becomes the download URL of the shared data object
                        // before the download view is refreshed.
                        mISearchCommonResponseData.setUrl(mZhaiyao);
                        mTvGetPdf.setDownloadUrl(mISearchCommonResponseData);
                        mTvGetPdf.setVisibility(View.VISIBLE);
                        mTvQiuzhu.setText("求助");
                        mTvQiuzhu.setTextColor(getResources().getColor(R.color.theme));
                        mTvQiuzhu.setBackgroundResource(R.color.white);
                    }
                });
            }
        }
    }

    /**
     * Reports load progress through the parent class and handles page titles, alerts and file
     * choosers for this screen.
     */
    final class MyWebChromeClient extends ProgressWebView.ProgressWebChromeClient {

        public MyWebChromeClient(ProgressBar progressbar) {
            super(progressbar);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 JsResult result) {
            // Alerts are confirmed at once without any dialog, so page scripts continue
            // immediately.
            result.confirm();
            return true;
        }

        @SuppressWarnings("unused")
        public void openFileChooser(ValueCallback<Uri> uploadFile) {

        }

        @SuppressWarnings("unused")
        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {

        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType,
                                    String capture) {

        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> uploadMsg,
                                         WebChromeClient.FileChooserParams fileChooserParams) {
            // Returns true, claiming the file chooser request, but never calls uploadMsg.
            return true;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Class type "44" set its title in onCreate from the server response, so title events
            // are ignored for it.
            if (!TextUtils.equals("44", mISearchCommonResponseData.getClass_type())) {
                mTitle = title;
                mTvTitle.setText(mTitle);
                // Runs again on each title event, so every page loaded in the view triggers a
                // fresh collected and shelf query.
                requestData();
                // The name is replaced by the page title, so later collect, shelf and help
                // requests use the title rather than the launch name.
                mISearchCommonResponseData.setName(mTitle);
                mISearchCommonResponseData.setUrl(mUrl);
                mTvGetPdf.setDownloadUrl(mISearchCommonResponseData);
                // For these two hosts a PDF saved earlier as title plus ".pdf" turns the help
                // button into a reader launcher; otherwise the download view shows and the button
                // gets this activity back as its click listener.
                if (mUrl.contains("www.ncbi.nlm.nih.gov") || (mUrl.contains("www.sciencedirect.com/science"))) {
                    File file = new File(App.getContext().getFilesDir().getAbsolutePath() + File.separator + mTitle + ".pdf");
                    if (file.exists() && file.isFile() && file.canRead()) {
                        //文件存在
                        mTvGetPdf.setVisibility(View.GONE);
                        mTvQiuzhu.setText("阅读全文");
                        mTvQiuzhu.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ISearchCommonLoadPDFActivity.launch(ISearchCommonWenXianQiuZhuWebViewActivity.this, mTitle);
                            }
                        });

                    } else {
                        mTvGetPdf.setVisibility(View.VISIBLE);
                        mTvQiuzhu.setText("求助");
                        mTvQiuzhu.setOnClickListener(ISearchCommonWenXianQiuZhuWebViewActivity.this);
                    }
                } else {
                    // For any other host, can_download "1" keeps the download view; otherwise the
                    // button turns into the red "悬赏求助" style with 4dp padding.
                    if (TextUtils.equals("1", mISearchCommonResponseData.getCan_download())) {
                        mTvGetPdf.setVisibility(View.VISIBLE);
                        mTvQiuzhu.setText("求助");
                    } else {
                        mTvGetPdf.setVisibility(View.GONE);
                        mTvQiuzhu.setText("悬赏求助");
                        mTvQiuzhu.setBackgroundResource(R.drawable.shape_red_round_5_shixin);
                        mTvQiuzhu.setTextColor(getResources().getColor(R.color.white));
                        int dip2px = DensityUtil.dip2px(4.0F);
                        mTvQiuzhu.setPadding(dip2px, dip2px, dip2px, dip2px);
                        // Runs the extraction script again, so for a matching info host showSource
                        // can still reveal the download view and reset the button style.
                        view.loadUrl("javascript:window.java_obj.showSource("
                                + mISearchCommonResponseData.getJs() + ");");
                    }
                }
            }
        }
    }

}
