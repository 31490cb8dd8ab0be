/*
 * Loads an online article page in a WebView for a word passed in the arguments under
 * "searchWordEnglish". It reuses the same layout and WebView setup as the Chinese variant.
 * onCreateView configures the WebView before loading, the progress bar hides when a page finishes,
 * and the back key walks the WebView's history first.
 */
package com.ralmetix.medicalimaging.fragment.isearch;

import android.content.Context;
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

public class JiBingDetailEnglistTranslateFragment extends BaseFragment {
    private ISearchCommonResponseData mISearchCommonResponseData;
    private WebView mWvEnglishTranslate;
    private ProgressBar mPbLoadingBar;
    private Context mContext;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the same layout ids as the Chinese variant (wv_translate, pb_loading_bar).
        View root = inflater.inflate(R.layout.activity_isearch_chinses_internet_translate, container, false);
        initViews(root);
        // Runs after initViews, because loading the URL needs mWvEnglishTranslate.
        getIntents();
        return root;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    private void initViews(View root) {
        mWvEnglishTranslate = (WebView) root.findViewById(R.id.wv_translate);
        initWebView(mWvEnglishTranslate);
        mPbLoadingBar = (ProgressBar) root.findViewById(R.id.pb_loading_bar);
    }

    private void initWebView(WebView webview) {
        WebSettings mWebSettings = webview.getSettings();
        // JavaScript and DOM storage are on so script-driven article pages render.
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setBuiltInZoomControls(true);
        mWebSettings.setSaveFormData(false);
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setSupportZoom(false);
        mWebSettings.setDefaultTextEncodingName("UTF-8");
        mWebSettings.setDomStorageEnabled(true);

        webview.setWebChromeClient(new WebChromeClient());
        // The qualified name points to this class's own inner MyWebViewClient, not the one of the
        // same name in the Chinese fragment.
        webview.setWebViewClient(new JiBingDetailEnglistTranslateFragment.MyWebViewClient());
        webview.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back is consumed on both down and up while history exists, but goBack() runs
                // only on down, so each press goes back one page. Otherwise the event falls
                // through to the host.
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

    class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            // The bar is hidden when any page finishes, including pages reached by following
            // links. This class never shows it again.
            mPbLoadingBar.setVisibility(View.GONE);
            super.onPageFinished(view, url);
        }
    }

    private void getIntents() {
        // The arguments must hold a String under this key, or the cast fails.
        String searchWordEnglish = (String) getArguments().get("searchWordEnglish");
        // The word becomes the URL-encoded article path segment, so the page depends on how it is
        // spelled.
        mWvEnglishTranslate.loadUrl("http://en.wikipedia.org/wiki/" + Uri.encode(searchWordEnglish));
    }
}
