/*
 * Shows a drug search web page for the name passed under the "name" argument. The page is loaded
 * into a WebView with JavaScript and DOM storage enabled, and links open inside that view. The
 * back key steps through the WebView's history before the fragment lets it go on to the host.
 */
package com.ralmetix.medicalimaging.fragment.isearch.yaowu;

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

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;

public class ISearchYaoWuZhuShouFragment extends BaseFragment {

	private WebView mWvChineseTranslate;
	private Context mContext;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    View view = inflater.inflate(R.layout.activity_isearch_chinses_internet_translate, container, false);
		initViews(view);
		getIntents();
	    return view;
	}
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mContext = context;
	}

	
	private void initViews(View view) {
		mWvChineseTranslate = (WebView) view.findViewById(R.id.wv_translate);
		initWebView(mWvChineseTranslate);
		// This layout's loading bar is never used, because progress is left to the web page.
		view.findViewById(R.id.pb_loading_bar).setVisibility(View.GONE);
	}

	private void initWebView(WebView webview) {
		WebSettings mWebSettings = webview.getSettings();
		mWebSettings.setJavaScriptEnabled(true);
		mWebSettings.setBuiltInZoomControls(true);
		mWebSettings.setSaveFormData(false);
		mWebSettings.setUseWideViewPort(true);
		mWebSettings.setLoadWithOverviewMode(true);
		mWebSettings.setSupportZoom(false);
		mWebSettings.setDefaultTextEncodingName("UTF-8");
		mWebSettings.setDomStorageEnabled(true);
		webview.setWebChromeClient(new WebChromeClient());
		webview.setWebViewClient(new WebViewClient());
		webview.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Returns true only while the WebView has history, so the host handles the back
				// key once the first page is reached.
				boolean dealed0 = false;
				if (keyCode == KeyEvent.KEYCODE_BACK && webview != null && webview.canGoBack()) {
					// Both the down and the up event are consumed, but only the down event
					// navigates, so one press goes back exactly one page.
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						webview.goBack();
					}
					dealed0 = true;
				}
				return dealed0;
			}
		});
	}

	private void getIntents() {
		Bundle bundle = getArguments();
		String searchWordChinese = bundle.getString("name");
		// Uri.encode percent-encodes the name, so spaces and non-ASCII characters survive as a
		// single query value.
		mWvChineseTranslate.loadUrl("http://drugs.dxy.cn/search/drug.htm?keyword=" + Uri.encode(searchWordChinese));
	}

}
