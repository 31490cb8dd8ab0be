/*
 * Searches medical literature in a WebView. The language radio button picks a Chinese or English
 * search site, and the trimmed keyword is appended to its base URL. A search starts from the
 * keyboard's search action or from a change of language. Each navigation is checked by handleUrl:
 * links that look like article detail pages open ThirdContentDetailActivity with the URL, and
 * other links load in place. A progress dialog appears when a search loads and closes on page
 * finish, load error or certificate error. The back key steps through WebView history before
 * leaving the screen.
 */
package com.ralmetix.medicalimaging.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.utils.UMUtil;
import com.ralmetix.medicalimaging.widget.ToastView;

/**
 * 文献检索
 */

public class SearchDocumentActivity extends BaseActivity {
	private WebView mWebView;
	/**
	 * Base URLs that loadData completes with the URL-encoded keyword.
	 */
	private static final String URL_CHINESE = "http://www.docsearch.example/document/search_document_cn_wf/";
	private static final String URL_ENGLIST = "http://www.docsearch.example/document/search_document_en/";
	/**
	 * Rebuilt from the selected base on every search, then kept only for logging and loading.
	 */
	private String mWebUrl;
	private EditText etSearch;
	private ImageView ivDeleteText;
	private RadioGroup rd_radio_group;
	//英文
	private String enStartUrl = "http://www.ncbi.nlm.nih.gov/m/pubmed/";

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.thirdcontent_fragment);
		initView();
		initWebView();
	}

	private void initView() {
		// Clears any progress dialog before the views are bound.
		dismissPd();
		mWebView = (WebView) findViewById(R.id.news_content);
		rd_radio_group = (RadioGroup) findViewById(R.id.rd_radio_group);
		ivDeleteText = (ImageView) findViewById(R.id.ivDeleteText);
		etSearch = (EditText) findViewById(R.id.et_search);
		etSearch.setHint("文献检索");
		findViewById(R.id.iv_back_arrow).setOnClickListener(this);
		ivDeleteText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				etSearch.setText("");
			}
		});
		
		etSearch.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The clear icon is visible only while the field holds text.
				if (s.length() == 0) {
					ivDeleteText.setVisibility(View.GONE);
				} else {
					ivDeleteText.setVisibility(View.VISIBLE);
				}
			}
		});
		rd_radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// A language change repeats the search for the current keyword but passes false,
				// so an empty field changes nothing and shows no toast.
				loadData(false);
				
			}
		});
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returning true for every action consumes all editor actions; only the search
				// action starts a search.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					//搜索请求
					loadData(true);
				}
				return true;
			}
		});
	}

	private void initWebView() {
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.getSettings().setJavaScriptEnabled(true);//允许运行JavaScript脚本
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);//允许JavaScript打开新窗口
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setSaveFormData(false);
		mWebView.getSettings().setAllowFileAccess(true);
		// 不使用缓存，只从网络加载
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.getSettings().setAllowFileAccess(true);
		mWebView.getSettings().setAppCacheEnabled(true);
		mWebView.getSettings().setDatabaseEnabled(true);
		mWebView.setWebChromeClient(new MyWebChromeClient());
		mWebView.setWebViewClient(new MyWebViewClient());
		
		// While the WebView has history, back goes one page back on key down, and both down and up
		// return true so the activity ignores the key. Without history, false lets back reach the
		// activity and close it.
		mWebView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& mWebView != null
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
	
	/**
	 * Starts page tracking; onPause ends it under the same name.
	 */
	public void onResume() {
		super.onResume();
		UMUtil.onPageStart("tool_search_view");
	}


	/**
	 * 响应点击
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.et_search:
			loadData(true);
			break;
			case R.id.iv_back_arrow:
				finish();
				break;
		}
	}

	/**
	 * isShowTips is true for a user-started search, so only that path warns about an empty
	 * keyword.
	 */
	private void loadData(boolean isShowTips) {
		String keyWord = etSearch.getText().toString().trim();
		if (TextUtils.isEmpty(keyWord)) {
			//输入框没有值
			if (isShowTips) {
				ToastView toastView = new ToastView("搜索内容不能为空");
				toastView.showCenter();
			}
		} else {
			// The base URL follows the checked language button. The trimmed keyword is appended as
			// a URL-encoded path segment, so Chinese with "lung" loads URL_CHINESE + "lung".
			int checkId = rd_radio_group.getCheckedRadioButtonId();
			if (checkId == R.id.rb_chinese) {
				mWebUrl = URL_CHINESE;
			} else if (checkId == R.id.rb_english) {
				mWebUrl = URL_ENGLIST;
			}
			mWebUrl = mWebUrl + Uri.encode(keyWord);
			L.e("mWebUrl "+mWebUrl);
			mWebView.loadUrl(mWebUrl);
			showProgress();

		}
	}
	
	/**
	 * Decides whether a URL is an article detail page. For Chinese, the URL must contain
	 * "attr=detail" or "paperuri". For English, the part before '?' must start with enStartUrl and
	 * be longer than it, so enStartUrl plus "12345/" matches, but enStartUrl plus "?term=x"
	 * matches only if it also contains "attr=detail".
	 */
	private boolean handleUrl(String url) {
		boolean result = false;
		int id = rd_radio_group.getCheckedRadioButtonId();
		if (id == R.id.rb_chinese) {
			//中文
			if (url.contains("attr=detail") || url.contains("paperuri")) {
				result = true;
			}
		} else if (id == R.id.rb_english) {
			String[] strings = url.split("\\?");
			if ((strings != null && strings.length > 0) || url.contains("attr=detail")) {
				if (strings != null && strings.length > 0) {
					String leftString = strings[0];
					if (leftString.startsWith(enStartUrl) && leftString.length() > enStartUrl.length()) {
						result = true;
						return result;
					}
				}

				if (url.contains("attr=detail")) {
					result = true;
				}
			}
		}
		
		return result;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		UMUtil.onPageEnd("tool_search_view");
	}

	@Override
	public void finish() {
		super.finish();
		// Every exit, including the back arrow, plays the push-top animation.
		overridePendingTransition(R.anim.push_top_in, R.anim.push_top_out);
	}

	final class MyWebChromeClient extends WebChromeClient{
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			// Confirms each JavaScript alert at once and returns true, so no dialog appears and
			// the page's script carries on.
			result.confirm();
			return true;
		}

	}

	private class MyWebViewClient extends WebViewClient{

		@Override
		public void onPageFinished(WebView view, String url) {
			// Network images blocked in onPageStarted are allowed again once the page has
			// finished.
			view.getSettings().setBlockNetworkImage(false);
			super.onPageFinished(view, url);
			dismissPd();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			view.getSettings().setBlockNetworkImage(true);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Closes the dialog so a failed load does not leave it showing.
			dismissPd();
		}

		@Override
		public void onReceivedSslError(WebView view,
				SslErrorHandler handler, SslError error) {
			// 证书有误时不继续加载
			handler.cancel();
			// The cancelled load never reaches onPageFinished, so the dialog is closed here.
			dismissPd();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			L.e("url "+url);
			boolean result = false;
			// Detail URLs open in their own activity and return true, so the WebView does not
			// navigate to them; other URLs are passed to loadUrl and false is returned.
			if (handleUrl(url)) {
				result = true;
				//跳转到详情页
				Intent intent = new Intent(SearchDocumentActivity.this, ThirdContentDetailActivity.class);
				intent.putExtra("url", url);
				startActivity(intent);
			} else {
				view.loadUrl(url);
			}
			
			return result;
		}
	}
}
