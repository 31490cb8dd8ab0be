/*
 * Shows a web search page for a word passed in the arguments under "searchWordChinese".
 * onCreateView inflates the layout, configures the WebView, and only then loads the URL, because
 * loading needs the WebView found in initViews. The progress bar is hidden once a page finishes,
 * and the back key steps through the WebView's history before the host gets it.
 */
package com.ralmetix.medicalimaging.fragment.isearch;

import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.isearch.ISearchCommonResponseData;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;

public class JiBingDetailChineseTranslateFragment extends BaseFragment {
    private ISearchCommonResponseData mISearchCommonResponseData;
    private WebView mWvChineseTranslate;
    private ProgressBar mPbLoadingBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.activity_isearch_chinses_internet_translate, container, false);
        initViews(root);
        // Must follow initViews, because getIntents() loads into mWvChineseTranslate.
        getIntents();
        return root;
    }

    private void initViews(View root) {
        mWvChineseTranslate = (WebView) root.findViewById(R.id.wv_translate);
        initWebView(mWvChineseTranslate);

        mPbLoadingBar = (ProgressBar) root.findViewById(R.id.pb_loading_bar);
    }

    private void initWebView(WebView webview) {
        WebSettings mWebSettings = webview.getSettings();
        // JavaScript and DOM storage are enabled so script-driven pages render in the view.
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setBuiltInZoomControls(true);
        mWebSettings.setSaveFormData(false);
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setSupportZoom(false);
        mWebSettings.setDefaultTextEncodingName("UTF-8");
        mWebSettings.setDomStorageEnabled(true);

        webview.setWebChromeClient(new WebChromeClient());
        webview.setWebViewClient(new MyWebViewClient());
        webview.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // While there is history, both the down and up events of Back are consumed, but
                // goBack() runs only on down, so one press moves back one page. With no history it
                // returns false and the host handles Back.
                if ((keyCode == KeyEvent.KEYCODE_BACK) && webview != null && webview.canGoBack()) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        webview.goBack();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * A non-static inner class, so it can reach the fragment's mPbLoadingBar.
     */
    class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            // The bar's first visibility comes from the layout. This is the only place this class
            // changes it, so later navigation does not show it again.
            mPbLoadingBar.setVisibility(View.GONE);
            super.onPageFinished(view, url);
        }
    }

    private void getIntents() {
        // Needs arguments holding a String under this key; any other stored type fails the cast.
        String searchWordChinese = (String) getArguments().get("searchWordChinese");
        // The word is URL-encoded into the query string.
        mWvChineseTranslate.loadUrl("http://baike.baidu.com/search/word?word=" + Uri.encode(searchWordChinese) + "&pic=1&sug=1&enc=utf8");
    }
}
