/*
 * Shows a web page in a ProgressWebView under a title bar with back, share and, for the
 * "special_subject" origin, a favourite toggle. onCreate reads the intent extras into fields and
 * sets up the views and web settings. onPostCreate then writes a user cookie, starts a background
 * image-link scan and loads the URL, in that order so the cookie is stored before the first
 * request. Link taps are routed by shouldOverrideUrlLoading to an image slideshow, to a product
 * screen through the main-thread handler, to external intents or to the dialer. File-chooser
 * callbacks wait in fields until onActivityResult hands back the picked image.
 */
package com.ralmetix.medicalimaging.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chen.lib.threadpool.CommonThreadPoolFactory;
import com.core.android.utils.CommonUtil;
import com.core.android.widget.ProgressWebView;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.activity.filemessage.FileMsgDownloadActivity;
import com.ralmetix.medicalimaging.activity.other.SlideProjectorActivity;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.SubjectShare;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.parse.SubjectShareParser;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.BaseRequest;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.Constants;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.DensityUtil;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.utils.MD5Util;
import com.ralmetix.medicalimaging.utils.UMUtil;
import com.ralmetix.medicalimaging.utils.UserUtil;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.utils.share.Share;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;

/**
 *  html 网页内容
 *
 */
public class CommonWebViewActivity extends BaseActivity {
    protected WebSettings mWebSettings;
    /**
     * Page to load. It is never empty after getIntentData, because an empty "url" extra is
     * replaced by a product page URL built from pro_id.
     */
    private String mWebUrl;
    private String mTitle;
    private TextView tv_back;
    private TextView tv_title;
    private TextView tv_share;
    private String mId;
    private String mType;
    /**
     * Value of the "from" extra. "special_subject" turns on the favourite icon, the subject share
     * request, the image scan and the subject analytics page name.
     */
    private String mFromPage;
    /**
     * Share type from "share_integration_type", set to "-1" when absent. "no_share" hides the
     * share button, "6" changes the share image and the title, and "4" shares the page URL as the
     * image.
     */
    private String shareType;
    private ImageView mIvFavorite;
    private String mJfPonit;
    /**
     * Product id passed to GiftOrderPayActivity when a "qyyx" link is tapped; it comes from the
     * intent or is cut out of a product URL.
     */
    private String mProId;
    private String mDesc;
    private String orderUrl;
    private String mImageUrl;
    /**
     * Image links found in the page. initImageArrayList starts it empty, ScanerRunnable appends to
     * it on the main thread, and the whole list goes to the slideshow with each tapped image.
     */
    ArrayList<String> mImageUrlList;
    private ProgressWebView mWebView;
    /**
     * Message code that the handler turns into opening the product screen.
     */
    private static final int RELOAD=8;

    /**
     * Favourite state. It is seeded from the "favorite_status" extra (1 means true), replaced by
     * the subject response, flipped by the add/remove callbacks, and read by doFavorite to choose
     * which request to send.
     */
    private boolean isCollected;
    private SimpleRequest subjectRequest;
    private SubjectShare subjectShare;
    /**
     * Bound to the main looper, so both the link handler's message and the scan result are handled
     * on the UI thread.
     */
    private Handler mHandler=new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case RELOAD:
                    GiftOrderPayActivity.launchProDetail(CommonWebViewActivity.this,mProId);
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subdetail_activity);
        // Must run before the view setup below, since the favourite branch, the title and the
        // share visibility all read the fields it fills.
        getIntentData();
        mWebView = (ProgressWebView) findViewById(R.id.news_content);
        tv_share = (TextView) findViewById(R.id.tv_right);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_back = (TextView) findViewById(R.id.tv_back);
        mIvFavorite = (ImageView) findViewById(R.id.iv_right_02);
        tv_back.setOnClickListener(this);
        // Only subject pages ask the server for favourite and share data; other pages keep the
        // icon hidden, so doFavorite cannot be reached there.
        if (TextUtils.equals(mFromPage, "special_subject")) {
            requestSubjectShareData();
            mIvFavorite.setVisibility(View.VISIBLE);
        } else {
            mIvFavorite.setVisibility(View.GONE);
        }
        mIvFavorite.setOnClickListener(this);
        tv_title.setText(mTitle);
        if (TextUtils.equals("no_share", shareType)) {
            tv_share.setVisibility(View.GONE);
        } else {
            tv_share.setVisibility(View.VISIBLE);
            Drawable drawable = ContextCompat.getDrawable(tv_share.getContext(), R.drawable.icon_share_dark);
            // setCompoundDrawables draws with the bounds as set rather than the intrinsic size, so
            // the icon is bounded to a 20 dp square first.
            int width = DensityUtil.dip2px(App.getContext(), 20);
            drawable.setBounds(0, 0, width, width);
            tv_share.setCompoundDrawables(drawable, null, null, null);
            tv_share.setOnClickListener(this);
        }
        initWebView();
    }
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The cookie is written before loadUrl posts the load, so the page's first request already
        // carries it.
        initCookie();
        initImageArrayList();
        loadUrl();
    }
    private void loadUrl() {
        if (!TextUtils.isEmpty(mWebUrl)) {
                // The load runs 500 ms later on the view's queue, after onPostCreate has returned.
                mWebView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        L.i("webUrl: " + mWebUrl);
                        mWebView.loadUrl(mWebUrl);
                    }
                }, 500);
        }
    }

    private void requestSubjectShareData() {
        JSONObject param = new JSONObject();
        try {
            param.put("disubject_id", mId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        subjectRequest = new SimpleRequest("disubject/get_one_disubject_togo", param, new SubjectShareParser(),
                new ICallBack() {
                    @Override
                    public void onRespose(BaseParser parser) {
                        // Code "0" means success. The filled icon shows only when the server says
                        // "1" and the user is logged in; any other code shows a toast with the
                        // server tip.
                        if (TextUtils.equals(parser.getCode(), "0")) {
                            subjectShare = ((SubjectShareParser) parser).getSubjectShare();
                            // isCollected follows the server even when nobody is logged in; only
                            // the icon drops to hollow in that case.
                            isCollected = TextUtils.equals("1", subjectShare.getFavoriteStatus());
                            if (isCollected && UserData.isLogged(CommonWebViewActivity.this)) {
                                mIvFavorite.setImageResource(R.drawable.icon_collect_y);
                            } else {
                                mIvFavorite.setImageResource(R.drawable.icon_collect_n);
                            }
                        } else {
                            new com.ralmetix.medicalimaging.widget.ToastView(parser.getTips()).showCenter();
                        }
                    }
                });
        HttpUtil.addRequest(subjectRequest);
    }
    @Override
    protected void onResume() {
        // Start and end names must match between onResume and onPause, so both methods pick the
        // name with the same mFromPage test.
        if (TextUtils.equals(mFromPage, "special_subject")) {
            UMUtil.onPageStart("disease_special_detail_view");
        } else {
            UMUtil.onPageStart("tool_shop_detail_view");
        }
        super.onResume();
    }
    @Override
    protected void onPause() {
        if (TextUtils.equals(mFromPage, "special_subject")) {
            UMUtil.onPageEnd("disease_special_detail_view");
        } else {
            UMUtil.onPageEnd("tool_shop_detail_view");
        }
        super.onPause();
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_back:
                finishThis();
                break;
            case R.id.tv_right:
                Share share = new Share(this);
                if (TextUtils.equals(mFromPage, "special_subject")) {
                    // Subject sharing needs subjectShare from the earlier request; until it
                    // arrives, tapping share does nothing.
                    if (subjectShare != null) {
                        share.setIsExpertType("0");
                        share.setShareUrl(subjectShare.getUrl());
                        share.setIMMessageType("2");
                        share.setTypeShare("1");
                        share.showCommiteShare(subjectShare.getTitle(), subjectShare.getSmallImg(), mId);
                    }
                } else {
                    // Default share image for other pages. Type "6" swaps the image and type "4"
                    // shares the page URL itself; for example, shareType "-1" (no extra) keeps the
                    // default.
                    String logUrl = "http://static.imaging-app.example/share/images/logo.jpg";
                    if (TextUtils.equals(shareType, "6")) {
                        logUrl = "http://static.imaging-app.example/share/images/share_chahua.jpg";
                    } else if (TextUtils.equals(shareType, "4")) {
                        logUrl = mWebUrl;
                    }
                    share.commonShare("6", shareType, logUrl, mWebUrl, mTitle, mDesc, mId, mJfPonit, orderUrl);
                }
                break;
            case R.id.iv_right_02:
                doFavorite();
                break;
        }
    }
    private void doFavorite() {
        // If the login check is false nothing is sent. Otherwise the request is picked from
        // isCollected, so the tap toggles the current state.
        if (UserUtil.checkLogin()) {
            if (isCollected) {
                removeFavorite();
            } else {
                addFavorite();
            }
        }
    }
    private void addFavorite() {
        JSONObject param = new JSONObject();
        try {
            // Both favourite calls send the user id as uid and mId (from "share_integration_id")
            // as did.
            param.put("uid", UserData.getUid(this));
            param.put("did", mId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MedicalRequest request = new MedicalRequest(ConstantsNew.getUrl("disubject/add_favorite"), HttpParams
                .getRequestJsonString("disubject/add_favorite", param), new BaseParser(),
                new ICallBack() {
                    @Override
                    public void onRespose(BaseParser parser) {
                        // The icon and isCollected change only after code "0", so a failed call
                        // leaves the state as it was. The local broadcast tells other screens to
                        // refresh their favourites.
                        if (TextUtils.equals(parser.getCode(), "0")) {
                            mIvFavorite.setImageResource(R.drawable.icon_collect_y);
                            new com.ralmetix.medicalimaging.widget.ToastView(CommonWebViewActivity.this, "收藏成功").showCenter();
                            isCollected = true;
                            Intent intent = new Intent(new Intent(Constants.REFRESH_TOPC_FAVORITE_ACTION));
                            LocalBroadcastManager.getInstance(App.getContext()).sendBroadcast(intent);
                        }
                    }
                });
        HttpUtil.addRequest(request);
    }
    private void removeFavorite() {
        JSONObject param = new JSONObject();
        try {
            param.put("uid", UserData.getUid(this));
            param.put("did", mId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MedicalRequest request = new MedicalRequest(ConstantsNew.getUrl("disubject/remove_favorite"), HttpParams
                .getRequestJsonString("disubject/remove_favorite", param), new BaseParser(),
                new ICallBack() {
                    @Override
                    public void onRespose(BaseParser parser) {
                        // Mirror of the add callback: on code "0" it shows the hollow icon, clears
                        // isCollected and broadcasts the same refresh action.
                        if (TextUtils.equals(parser.getCode(), "0")) {
                            mIvFavorite.setImageResource(R.drawable.icon_collect_n);
                            new com.ralmetix.medicalimaging.widget.ToastView(CommonWebViewActivity.this, "取消收藏成功").showCenter();
                            isCollected = false;
                            Intent intent = new Intent(new Intent(Constants.REFRESH_TOPC_FAVORITE_ACTION));
                            LocalBroadcastManager.getInstance(App.getContext()).sendBroadcast(intent);
                        }
                    }
                });
        HttpUtil.addRequest(request);
    }
    private void getIntentData() {
        Intent intent = getIntent();
        mProId = intent.getStringExtra("pro_id");
        mWebUrl = intent.getStringExtra("url");
        orderUrl = intent.getStringExtra("orderUrl");
        // Falls back to the product page for pro_id, with the app version appended as a query
        // parameter.
        if (TextUtils.isEmpty(mWebUrl)) {
            mWebUrl = "http://www.imaging-app.example/goods/goods_info/" +
                            mProId + "?version=" + AppUtils.getVersionName(this);
        }
        if (TextUtils.isEmpty(orderUrl)) {
            orderUrl = "http://www.imaging-app.example/goods/goods_info/" +
                    mProId + "?version=" + AppUtils.getVersionName(this);
        }
        // Recovers the id from a product URL. For ".../goods_info/123?version=2.0", the cut starts
        // after the last "/" and ends at "?", giving "123"; without a "?" it runs to the end of
        // the string.
        if (TextUtils.isEmpty(mProId)) {
            // mWebUrl cannot be null here, because the empty case was replaced above.
            if (mWebUrl.contains("http://www.imaging-app.example/goods/goods_info/")) {
                String str = "" + mWebUrl;
                int end = str.lastIndexOf("?");
                mProId = str.substring(str.lastIndexOf("/") + 1, end < 0 ? str.length() : end);
            }
        }
        mJfPonit = intent.getStringExtra("point");
        mType = intent.getStringExtra("fromType");
        mDesc = intent.getStringExtra("desc");
        mImageUrl = intent.getStringExtra("imageUrl");
        mId = intent.getStringExtra("share_integration_id");
        mTitle = intent.getStringExtra("title");
        shareType = intent.getStringExtra("share_integration_type");
        mFromPage = intent.getStringExtra("from");
        // An absent extra defaults to 0, so any value other than 1 means not collected.
        isCollected = 1 == intent.getIntExtra("favorite_status", 0);
        if (TextUtils.isEmpty(shareType)) {
            shareType = "-1";
        }
    }
    @SuppressLint ({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void initWebView() {
        mWebSettings = mWebView.getSettings();
        // JavaScript and DOM storage are enabled for loaded pages; setSupportZoom(false) turns
        // zooming off.
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setBuiltInZoomControls(true); // 设置显示缩放按钮
        mWebSettings.setSaveFormData(false);
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setSupportZoom(false);
        mWebSettings.setDefaultTextEncodingName("UTF-8");
        mWebSettings.setDomStorageEnabled(true);
        mWebView.setWebChromeClient(new MyWebChromeClient(mWebView.getProgressbar()));
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.setDownloadListener(new MyWebViewDownLoadListener());
        // The user agent carries the app version and the Android release; for example, version 2.1
        // on Android 9 gives "medical-lighter/V2.1/3001/Android9".
        mWebSettings.setUserAgentString("medical-lighter/V" + AppUtils.getVersionName(App.getContext()) + "/3001/Android" +
                Build.VERSION.RELEASE);
        // webview后退功能
        mWebView.setOnKeyListener(new View.OnKeyListener() { // webview可以后退
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // When there is history, back is consumed on both key down and key up but
                // navigates only on down, so one press steps back once. With no history, the key
                // falls through to the activity.
                if (keyCode == KeyEvent.KEYCODE_BACK && mWebView != null && mWebView.canGoBack()) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        mWebView.goBack();
                    }
                    return true;
                }
                return false;
            }
        });
    }
    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) { // 它在页面加载完成之后调用
            // Network images are held back from onPageStarted until here and are released when the
            // page finishes.
            view.getSettings().setBlockNetworkImage(false);
            dismissPd();
            super.onPageFinished(view, url);
        }
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) { // 它在页面开始加载时被调用
            view.getSettings().setBlockNetworkImage(true);
            super.onPageStarted(view, url, favicon);
        }
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) { // 失败请求处理
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) { // 加载https失败
            // Any certificate error cancels the load rather than continuing.
            handler.cancel(); // 证书无效时不继续加载
        }
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) { // 拦截图片
            // When checkLogin is false, result stays true and every link navigation is swallowed;
            // only logged-in users get the routing below.
            boolean isLogin = UserUtil.checkLogin(CommonWebViewActivity.this);
            boolean result = true;
            if (isLogin) {
                // Image links open the slideshow at the tapped URL with the scanned list, and the
                // web view stays on its page.
                if (!TextUtils.isEmpty(url) && (url.endsWith(".png") || url.endsWith(".jpg") || url.endsWith(".jpeg"))) {
                    Intent aIntent = new Intent(CommonWebViewActivity.this, SlideProjectorActivity.class);
                    aIntent.putExtra("current_image_url", url);
                    aIntent.putStringArrayListExtra("image_url_list", mImageUrlList);
                    startActivity(aIntent);
                }else if(!TextUtils.isEmpty(url)&&url.startsWith("qyyx")){
                        if(!UserData.isLogged(App.getContext())){
                            // 跳转至登录页面
                            startActivity(JumpUtil.getIntentMain(CommonWebViewActivity.this, 3));
                        }else{
                            mHandler.sendEmptyMessage(RELOAD);
                        }
                } else if (!TextUtils.isEmpty(url) && (url.startsWith("medical-lighter:") || url.startsWith("alipayqr:") || url
                        .startsWith("alipayrerc:") || url.startsWith("alipaysrc:") || url.startsWith("alipayre:"))) {
                    L.e("呼起 测试 1 " + url);
                    // These schemes are handed to whichever app handles them. If none does, the
                    // exception is only printed and the page stays as it is.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                } else if (!TextUtils.isEmpty(url) && url.startsWith("tel:")) {
                    // "tel:123" splits into "tel" and "123" and dials "123"; a bare "tel:" gives
                    // one part, so nothing is dialled.
                    String [] tel = url.split(":");
                    if (tel != null && tel.length >= 2) {
                        CommonUtil.dial(CommonWebViewActivity.this, tel[1]);
                    }
                } else {
                    // Any other URL gets the default decision from WebViewClient.
                    result = super.shouldOverrideUrlLoading(view, url);
                }
            }
            return result;
        }
    }
    final class MyWebChromeClient extends ProgressWebView.ProgressWebChromeClient {
        public MyWebChromeClient(ProgressBar progressBar){
            super(progressBar);
        }
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Alerts are confirmed at once without any UI, so the page's script continues as if OK
            // had been pressed.
            result.confirm();
            return true;
        }
        // android 3.0到4.0
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            // The older openFileChooser overloads all route to one method that keeps a single-Uri
            // callback.
            openFileChooserImpl(uploadMsg);
        }
        // android 3.0以下
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            openFileChooserImpl(uploadMsg);
        }
        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            openFileChooserImpl(uploadMsg);
        }
        /**一般用于android 5.0版本*/
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> uploadMsg, WebChromeClient.FileChooserParams fileChooserParams) {
            // Returning true takes ownership of the callback, which must get a value later in
            // onActivityResult, even if that value is an empty array.
            openFileChooserImplForAndroid5(uploadMsg);
            return true;
        }
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // The page title replaces the intent title, so later shares use the page's own title.
            mTitle = title;
            if (!TextUtils.isEmpty(mTitle)) {
                // Pages of type "6" always show a fixed title instead of the page title.
                if (TextUtils.equals(shareType, "6")) {
                    tv_title.setText("轻盈插画");
                } else {
                    tv_title.setText(mTitle);
                }
            }
        }
    }
    private final class MyWebViewDownLoadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            // PDFs, with or without a query string, go to the download screen, and this screen
            // closes. The file name is the MD5 of the URL, so the same URL always maps to the same
            // name. Other downloads open in whichever app views the URL.
            if (url.contains(".pdf?") || url.endsWith(".pdf")) {
                Intent it = new Intent(CommonWebViewActivity.this, FileMsgDownloadActivity.class);
                it.putExtra("name",MD5Util.stringMD5(url));
                it.putExtra("download_url", url);
                startActivity(it);
                finish();
            } else {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        }
    }
    /** 5.0 以下版本 */
    public ValueCallback<Uri> mUploadMessage;
    public final static int FILECHOOSER_RESULTCODE = 1;
    /** 5.0 + 版本 */
    public ValueCallback<Uri[]> mUploadMessageForAndroid5;
    public final static int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 2;
    private void openFileChooserImpl(ValueCallback<Uri> uploadMsg) {
        // Only one pending callback is kept; a second chooser opened before a result replaces the
        // first.
        mUploadMessage = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
    }
    //5.0版本
    private void openFileChooserImplForAndroid5(ValueCallback<Uri[]> uploadMsg) {
        mUploadMessageForAndroid5 = uploadMsg;
        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentSelectionIntent.setType("image/*");
        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
        // 执行这个方法后还是会走 onActivityResult
        startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request codes 1 and 2 tell the two callback kinds apart. Each callback is cleared after
        // delivery so it is never answered twice.
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessage) {
                return;
            }
            Uri result = null;
            // A cancel or a missing intent gives null to the older callback.
            if (intent != null && resultCode == RESULT_OK) {
                result = intent.getData();
            }
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        } else if (requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
            if (null == mUploadMessageForAndroid5) {
                return;
            }
            Uri result = null;
            if(intent != null && resultCode == RESULT_OK){
                result = intent.getData();
            }
            // The newer callback gets an empty array rather than null when nothing was picked.
            if (result != null) {
                mUploadMessageForAndroid5.onReceiveValue(new Uri[]{result});
            } else {
                mUploadMessageForAndroid5.onReceiveValue(new Uri[]{});
            }
            mUploadMessageForAndroid5 = null;
        }
    }
    /** 同步一下cookie */
    private void initCookie() {
        if (!TextUtils.isEmpty(mWebUrl)) {
            CookieSyncManager.createInstance(this);
            CookieManager cookieManager = CookieManager.getInstance();
            // Existing session cookies are cleared before the user cookie is written.
            cookieManager.removeSessionCookie();
            cookieManager.setAcceptCookie(true);
            // One cookie holds "3001" followed by the uid, access token, verify status, phone,
            // real name and hospital, comma-joined, plus domain and path attributes. For example,
            // uid 42 begins "user_info=3001,42,", and a null value is written as the text null by
            // format.
            String cookieValue = String.format("user_info=%s", "3001")
                    + String.format(",%s", UserData.getUid(App.getContext()))
                    + String.format(",%s", UserData.getAccessToken())
                    + String.format(",%s", UserData.getVerifyStatus())
                    + String.format(",%s", UserData.getCellphone())
                    + String.format(",%s", UserData.getTruename())
                    + String.format(",%s", UserData.getHospital())
                    + String.format(";domain=%s", "www.imaging-app.example") + String.format(";path=%s", "/");
            L.e("CookieSyncManager");
            cookieManager.setCookie(mWebUrl, cookieValue);
            // Flushes the cookie store through the older sync manager created above.
            CookieSyncManager.getInstance().sync(); // 同步网络cookie
            L.e( "获取到的cookie");
        }
    }
    public void finishThis() {
        // Screens opened from a push go to the main screen with 1 instead of just finishing.
        if (TextUtils.equals(mType, "push")) {
            startActivity(JumpUtil.getIntentMain(this, 1));
        } else {
            finish();
        }
    }
    private class ScanerRunnable implements Runnable {
        private String content;

        public ScanerRunnable(String content) {
            this.content = content;
        }

        @Override
        public void run() {
            // Runs on a pool thread. It parses the fetched HTML and keeps the href of each anchor
            // ending in .jpg, .png or .jpeg; img tags are not read.
            org.jsoup.nodes.Document htmlDocument = Jsoup.parse(content);
            org.jsoup.select.Elements imageList = htmlDocument.getElementsByTag("a");
            final ArrayList<String> found = new ArrayList<>();
            for (org.jsoup.nodes.Element element : imageList) {
                String href = element.attr("href");
                if (!TextUtils.isEmpty(href) && (href.endsWith(".jpg") || href.endsWith(".png") || href.endsWith(".jpeg"))) {
                    found.add(href);
                }
            }
            // Appending is posted to the main thread, where shouldOverrideUrlLoading reads the
            // same list.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mImageUrlList.addAll(found);
                }
            });
        }
    }
    private void initImageArrayList() {
        mImageUrlList = new ArrayList<>();
        // Only subject pages fetch their HTML for scanning; other pages pass an empty list to the
        // slideshow.
        if (TextUtils.equals(mFromPage, "special_subject")) {
            // 0 为 GET 请求
            BaseRequest<String> request = new BaseRequest<>(0, mWebUrl, new BaseRequest.RequestCallback() {
                @Override
                public void onResponse(Object response) {
                    String result = (String) response;
                    if (!TextUtils.isEmpty(result)) {
                        CommonThreadPoolFactory.getDefaultExecutor().execute(new ScanerRunnable(result));
                    }
                }
            });
            if (HttpUtil.getRequestQueue() != null && request != null) {
                HttpUtil.getRequestQueue().add(request);
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // subjectRequest is created only for subject pages, so it can be null here; a pending
        // request is cancelled when the screen is destroyed.
        if(subjectRequest!=null){
            subjectRequest.cancel();
        }
    }
}
