/*
 * Shows a book's detail web page in a WebView and offers buttons to add the book to the cart, buy
 * it at once, or open the cart. onCreate reads the intent and binds the views. onPostCreate then
 * sets up the badge and broadcast receiver, configures the WebView, writes a user-info cookie for
 * the page URL, loads the page, and asks the server for the cart count. The count is kept in
 * cartCount, shown in a badge, and kept in step with other screens through local broadcasts
 * received until onDestroy.
 */
package com.ralmetix.medicalimaging.activity.book;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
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

import com.core.android.widget.ProgressWebView;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.BookMarketParams;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.utils.UserUtil;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.widget.BadgeView;
import com.ralmetix.medicalimaging.widget.ToastView;

/**
 * 图书详情
 */
public class BookDetailActivity extends BaseActivity {

    private WebSettings mWebSettings;    // ============WebView 参数
    private TextView tv_title,tv_markcard,tv_atonce_buy;
    private BadgeView cartBadgeView;
    private ImageView ivRightView;

    /**
     * Holds 0 until getCartNumber's reply overwrites it. A successful add raises it by one
     * locally.
     */
    private int cartCount = 0;
    /**
     * mWebUrl is the book-detail base plus bid. mType comes from the "fromType" extra and is only
     * checked against "push" in finish.
     */
    private String mWebUrl,itemType,bid,mType;    // ==========H5的url
    private ProgressWebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bookdetail_activity);

        // Must run before onPostCreate, because initCookie and loadUrl both read mWebUrl, and the
        // cart buttons read bid and itemType.
        getIntentData();
        mWebView = (ProgressWebView) findViewById(R.id.news_content);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_markcard = (TextView) findViewById(R.id.tv_markcard);
        tv_atonce_buy = (TextView) findViewById(R.id.tv_atonce_buy);
        ivRightView = (ImageView) findViewById(R.id.iv_rightview);

        // Each of these clicks is dispatched to onClick below, keyed by view id.
        tv_atonce_buy.setOnClickListener(this);
        tv_markcard.setOnClickListener(this);
        ivRightView.setOnClickListener(this);
        findViewById(R.id.tv_back).setOnClickListener(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The order matters: initView creates the badge before getCartNumber's callback can update
        // it, and the settings, clients and cookie are all in place before loadUrl runs. loadUrl
        // only posts the load, so the request starts after this method returns.
        initView();
        initWebView();
        initCookie();
        loadUrl();
        getCartNumber();
    }

    private void initView() {
        //初始化标题
        tv_title.setText("图书详情");
        ivRightView.setImageResource(R.drawable.ic_cateogry_cart);
        cartBadgeView = new BadgeView(this,ivRightView);
        cartBadgeView.setBadgePosition(2);
        cartBadgeView.setTextSize(10);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.medicallighter.shopping_refresh");
        intentFilter.addAction("com.medicallighter.update_cart_count");
        // Paired with the unregister in onDestroy, so the receiver lives only as long as this
        // activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver,intentFilter);
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.tv_back: //返回
                finish();
                break;
            case R.id.tv_markcard: //加入清单
                if(UserUtil.checkLogin(this)){
                    // Only runs when the user is logged in. On code "0" the count is raised, the
                    // badge is updated, and the new count is broadcast. This activity's own
                    // receiver also gets that broadcast and then re-fetches the true count from
                    // the server. The tip toast is shown whether or not the add succeeded.
                    BookMarketParams.addBookToCard(bid, itemType, new ICallBack() {
                        @Override
                        public void onRespose(BaseParser parser) {
                            if(TextUtils.equals(parser.getCode(),"0")){
                                cartCount++;
                                updateCartCount(cartCount);
                                LocalBroadcastManager.getInstance(BookDetailActivity.this).sendBroadcast(
                                        new Intent("com.medicallighter.update_cart_count").putExtra(
                                                "key_content",cartCount));
                            }
                            new ToastView(parser.getTips()).showCenter();
                        }
                    });
                }
                break;
            case R.id.tv_atonce_buy: //立即购买
                if(UserUtil.checkLogin(this)){
                    // Buying at once goes through the same add-to-cart call, and opens the cart
                    // only when it succeeds. Otherwise only the server's tip is shown, and the
                    // local count is left as it is.
                    BookMarketParams.addBookToCard(bid, itemType, new ICallBack() {
                        @Override
                        public void onRespose(BaseParser parser) {
                            if(TextUtils.equals(parser.getCode(),"0")){
                                JumpUtil.intentBookMarketCartFragment(BookDetailActivity.this);
                            }else{
                                new ToastView(parser.getTips()).showCenter();
                            }
                        }
                    });
                }
                break;
            case R.id.iv_rightview: //跳转到购物车
                if(UserUtil.checkLogin(this)){
                    JumpUtil.intentBookMarketCartFragment(this);
                }
                break;
        }
    }

    /**
     * 获取intent传递过来的数据
     */
    private void getIntentData() {
        Intent intent = getIntent();
        bid = intent.getStringExtra("bid");
        itemType = intent.getStringExtra("itemType");
        mType = intent.getStringExtra("fromType");
        // The URL is built by string concatenation, so a missing "bid" extra still yields a
        // non-empty URL ending in "null".
        mWebUrl = ConstantsNew.BOOK_DETAIL + bid;
    }

    /**
     * 加载url
     */
    private void loadUrl() {
        if (!TextUtils.isEmpty(mWebUrl)) {
            // Posting puts the load on the view's message queue, so it runs on the UI thread after
            // the current setup work has finished.
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    showProgress();
                    mWebView.loadUrl(mWebUrl);
                }
            });
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void initWebView() {
        //JS解析
        mWebSettings = mWebView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setBuiltInZoomControls(true);
        mWebSettings.setSaveFormData(false);
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setSupportZoom(false);
        mWebSettings.setDefaultTextEncodingName("UTF-8");
        mWebView.setWebChromeClient(new MyWebChromeClient(mWebView.getProgressbar()));
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.setDownloadListener(new MyWebViewDownLoadListener());
        // The user agent is a fixed prefix, "V" plus the version name, the constant 3001, and
        // "Android" plus the OS release. For example, version 2.3 on Android 9 gives
        // ".../V2.3/3001/Android9".
        String userAgent = "medbook-app/V" + AppUtils.getVersionName(App.getContext()) + "/3001/Android" + Build.VERSION.RELEASE;
        mWebSettings.setUserAgentString(userAgent);
        mWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // While the page has history, both key-down and key-up are consumed so the
                // activity stays open, but only key-down navigates back, so one press moves back
                // one page. With no history it returns false, and the normal back handling closes
                // the screen.
                if( keyCode==KeyEvent.KEYCODE_BACK && mWebView != null){
                    if(mWebView.canGoBack()){
                        if(event.getAction() == KeyEvent.ACTION_DOWN){
                            mWebView.goBack();
                        }
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * 同步cookie
     */
    private void initCookie() {
        if (!TextUtils.isEmpty(mWebUrl)) {
            CookieSyncManager.createInstance(this);
            final CookieManager cookieManager = CookieManager.getInstance();
            // Session cookies are cleared before the new cookie is written, so only the values
            // below are sent for this session.
            cookieManager.removeSessionCookie();
            cookieManager.setAcceptCookie(true);
            // The user_info value is a comma-joined list: 3001, then uid, access token, verify
            // status, cellphone, real name and hospital. Domain and path attributes follow. A null
            // field is formatted as the text "null".
            final String cookie = String.format("user_info=%s", "3001")
                    + String.format(",%s", UserData.getUid(App.getContext()))
                    + String.format(",%s", UserData.getAccessToken())
                    + String.format(",%s", UserData.getVerifyStatus())
                    + String.format(",%s", UserData.getCellphone())
                    + String.format(",%s", UserData.getTruename())
                    + String.format(",%s", UserData.getHospital())
                    + String.format(";domain=%s", "www.medbook-app.example")
                    + String.format(";path=%s", "/");
            // cookie 含有登录凭证，不写入日志
            L.e("CookieSyncManager set cookie");
            // The cookie is set for mWebUrl, and sync then pushes it to storage so the first page
            // request carries it.
            cookieManager.setCookie(mWebUrl, cookie);
            CookieSyncManager.getInstance().sync();
            // Only whether a cookie now exists for the URL is logged, never its value.
            L.e("获取到的cookie" + (cookieManager.getCookie(mWebUrl) != null));
        }
    }

    /**
     * 获取购物车数量
     */
    private void getCartNumber(){
        BookMarketParams.getCartNumber(new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                if(TextUtils.equals(parser.getCode(),"0")){
                    // optInt gives 0 when "response" is missing or not a number, which hides the
                    // badge.
                    cartCount = parser.getJsonObject().optInt("response");
                    updateCartCount(cartCount);
                }
            }
        });
    }

    private void updateCartCount(int count){
        // A count of 0 hides the badge, and anything above 99 is capped in the text. For example,
        // 5 shows "5" and 120 shows "99+".
        if(count==0){
            cartBadgeView.hide();
        }else{
            cartBadgeView.setText(count>99?"99+":String.valueOf(count));
            cartBadgeView.show();
        }
    }

    @Override
    public void finish(){
        // When the screen was opened with fromType "push", closing it also starts the main screen,
        // with argument 0.
        super.finish();
        if(TextUtils.equals(mType,"push")){
            startActivity(JumpUtil.getIntentMain(this, 0));
        }
    }

    // ============下载监听接口
    private final class MyWebViewDownLoadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                    String mimetype, long contentLength) {
            // Downloads are not saved here. The URL is handed to whichever app handles ACTION_VIEW
            // for it.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    final class MyWebChromeClient extends ProgressWebView.ProgressWebChromeClient {

        public MyWebChromeClient(ProgressBar progressBar) {
            super(progressBar);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 JsResult result) {
            // 点击确定按钮
            result.confirm();
            // Every page alert is confirmed at once, and returning true stops the WebView from
            // showing its own dialog, so scripts go on and the user never sees the message.
            return true;
        }

        /**
         * The legacy file-chooser overloads have empty bodies, so these requests open no picker.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                    String acceptType) {
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                    String acceptType, String capture) {
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            // Returning true tells the WebView the request is handled, so no default chooser
            // appears, and the callback is never invoked.
            return true;
        }


        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    }

    // ================监听内容
    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            // 开启图片的下载
            view.getSettings().setBlockNetworkImage(false);
            dismissPd();
            // 加载完毕后
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // 开始加载
            view.getSettings().setBlockNetworkImage(true);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            // 加载错误
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 证书错误时停止加载
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The default returns false, so every link keeps loading inside this WebView.
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    /**
     * 购物车刷新监听
     * 监听
     *
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A cart refresh closes this page. A count update sets the broadcast value at once and
            // then re-fetches the count from the server to correct it.
            if(TextUtils.equals(action,"com.medicallighter.shopping_refresh")){//购物车刷新时关闭页面
                finish();
            }else if(TextUtils.equals(action,"com.medicallighter.update_cart_count")){
                int count = intent.getIntExtra("key_content", 0);
                updateCartCount(count);
                getCartNumber();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in initView.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }
}
