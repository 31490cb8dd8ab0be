/*
 * Shows one web page in a WebView: it turns on JavaScript and DOM storage, fits the page to the
 * screen width and decodes text as UTF-8. The page comes from the WEBURL argument, and the JS
 * argument runs after every page that finishes loading. The back key steps back through the
 * WebView's history while there is history to return to. After that, the host handles the key.
 */
package com.ralmetix.medicalimaging.fragment.isearch;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;

/**
 * 通用的检索网页：打开参数 WEBURL，页面加载完后执行参数 JS（若有）。
 * URL_ID / URL_PREFIX / CLASS_TYPE / MODULE_TYPE 标明该页来自哪个检索源。
 */
public class ISearchCommonWebViewFragment extends BaseFragment {
    public static final String WEBURL = "web_url";
    public static final String JS = "js";
    public static final String URL_ID = "url_id";
    public static final String URL_PREFIX = "url_prefix";
    public static final String CLASS_TYPE = "class_type";
    public static final String MODULE_TYPE = "module_type";

    protected WebView mWebView;
    /**
     * Read from the arguments before loadUrl, so it is already set when onPageFinished first
     * fires. It stays null when there are no arguments.
     */
    private String mJS;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_isearch_common_webview, container, false);
        mWebView = (WebView) view.findViewById(R.id.wv_content);
        initWebView();
        Bundle bundle = getArguments();
        if (bundle != null) {
            mJS = bundle.getString(JS);
            // Read with get and toString, so a WEBURL stored as any type loads as its string form.
            // With no WEBURL, the view stays blank.
            Object url = bundle.get(WEBURL);
            if (url != null) {
                mWebView.loadUrl(url.toString());
            }
        }
        return view;
    }

    private void initWebView() {
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("UTF-8");
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs after each page this view finishes, including links followed and back
                // steps, so the script runs again on every one.
                if (!TextUtils.isEmpty(mJS)) {
                    view.loadUrl("javascript:" + mJS);
                }
            }
        });
        mWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of back is consumed. The key-up, or back with no history,
                // returns false and passes to the host.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && mWebView.canGoBack()) {
                    mWebView.goBack();
                    return true;
                }
                return false;
            }
        });
    }
}
