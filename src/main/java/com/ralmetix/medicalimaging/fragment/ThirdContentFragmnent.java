/*
 * Searches documents in an embedded WebView and opens result articles in a separate detail screen.
 * The user enters a keyword and picks Chinese or English with the radio group; loadData appends
 * the encoded keyword to that language's base URL and loads it. MyWebViewClient checks every
 * navigation with handleUrl: links that look like result articles start
 * ThirdContentDetailActivity, and all others load in place. A progress dialog is shown when a
 * search starts and dismissed when the page finishes or fails. The soft keyboard is raised when
 * the page becomes visible with an empty field and hidden when the fragment's menu is hidden.
 * Views are looked up from mView in onActivityCreated, so onCreateView must run first.
 */
package com.ralmetix.medicalimaging.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.ThirdContentDetailActivity;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.widget.ToastView;

public class ThirdContentFragmnent extends BaseFragment implements View.OnClickListener {
	/**
	 * An English link counts as an article only if the part before "?" starts with this prefix and
	 * is longer than it.
	 */
	private String enStartUrl = "http://www.ncbi.nlm.nih.gov/m/pubmed/";
	private Button btnSearch;
	private View mView;
	private EditText etSearch;
	/**
	 * Set to the chosen language's base URL, then extended with the encoded keyword.
	 */
	private String mWebUrl;
	private WebView mWebView;
	private RadioGroup rd_radio_group;
	private static final String URL_CHINESE = "http://www.app.example/document/search_document_cn/";
	private static final String URL_ENGLIST = "http://www.app.example/document/search_document_en/";
	private ImageView ivDeleteText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.thirdcontent_fragment, container, false);
		return createView(mView);
	}

	public static ThirdContentFragmnent newInstance() {
		ThirdContentFragmnent thirdContentFragmnent = new ThirdContentFragmnent();
		return thirdContentFragmnent;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView must run first because initWebView configures the mWebView that initView looks
		// up.
		initView();
		initWebView();
	}

	private void initView() {
		mWebView = (WebView) mView.findViewById(R.id.news_content);
		btnSearch = (Button) mView.findViewById(R.id.btnSearch);
		rd_radio_group = (RadioGroup) mView.findViewById(R.id.rd_radio_group);
		btnSearch.setOnClickListener(this);
		// Hides the back arrow and the et_search view; searching uses the etSearch field looked up
		// below.
		for (int id : new int[]{R.id.iv_back_arrow, R.id.et_search}) mView.findViewById(id).setVisibility(View.GONE);
		ivDeleteText = (ImageView) mView.findViewById(R.id.ivDeleteText);
		etSearch = (EditText) mView.findViewById(R.id.etSearch);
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
			
			// The clear icon is visible only while the field holds text.
			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() == 0) {
					ivDeleteText.setVisibility(View.GONE);
				}else {
					ivDeleteText.setVisibility(View.VISIBLE);
				}
			}
		});
		rd_radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Switching language reruns the search; with an empty keyword this only shows the
				// empty-input toast.
				loadData();
			}
		});
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					loadData();
				}
				// Returns true for every editor action, so none reach the default handling, but
				// only the search action starts a search.
				return true;
			}
		});
	}

	private void initWebView() {
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setSaveFormData(false);
		mWebView.getSettings().setAllowFileAccess(true);
		// LOAD_NO_CACHE makes each search fetch fresh results rather than reuse cached pages.
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		mWebView.getSettings().setAllowFileAccess(true);
		mWebView.getSettings().setAppCacheEnabled(true); // 启动App缓存
		mWebView.getSettings().setDatabaseEnabled(true); // 开启数据库存储

		mWebView.setWebChromeClient(new MyWebChromeClient());
		mWebView.setWebViewClient(new MyWebViewClient());
		// The bridge is registered only from API 17, where only methods annotated with
		// @JavascriptInterface are exposed to page scripts.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			mWebView.addJavascriptInterface(new MedicalScriptInterface(), "medical");
		}
		mWebView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Back moves through WebView history when possible; both down and up are consumed
				// but goBack runs only on down, so one press goes back one page. Returning false
				// lets back reach the host when there is no history.
				if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView != null && mWebView.canGoBack()) {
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
	protected void loadWhenVisible() {
		// Focuses the field and toggles the keyboard only when the field is empty or whitespace.
		if (etSearch != null && TextUtils.isEmpty(etSearch.getText().toString().trim())) {
			etSearch.requestFocus();
			InputMethodManager imm = (InputMethodManager) etSearch.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		L.e("setMenuVisibility ... " + menuVisible);
		// Hides the keyboard when the fragment stops being the visible menu page.
		if (!menuVisible && etSearch != null) {
			InputMethodManager imm = (InputMethodManager) etSearch.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(etSearch.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	final class MedicalScriptInterface {
		public MedicalScriptInterface() {
		}

		@JavascriptInterface
		public void abcdef(String value) { // 这个方法需要和js中的一致
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSearch:
			loadData();
			break;

		default:
			break;
		}
	}

	private void loadData() {
		String keyWord = etSearch.getText().toString().trim();
		// An empty or whitespace-only keyword shows a toast and loads nothing.
		if (TextUtils.isEmpty(keyWord)) {
			ToastView toastView = new ToastView("搜索内容不能为空");
			toastView.showCenter();
			return;
		}
		int checkId = rd_radio_group.getCheckedRadioButtonId();
		if (checkId == R.id.rb_chinese) {
			mWebUrl = URL_CHINESE;
		} else if (checkId == R.id.rb_english) {
			mWebUrl = URL_ENGLIST;
		}
		// Percent-encodes the keyword, so "lung ct" is appended as "lung%20ct".
		mWebUrl += Uri.encode(keyWord);
		L.e("mWebUrl " + mWebUrl);
		mWebView.loadUrl(mWebUrl);
		// Dismissed by onPageFinished, onReceivedError or onReceivedSslError.
		showProgress();
	}

	/**
	 * Returns true when the link is treated as a result article for the checked language, and
	 * false for every link when neither language is checked. Example, English: prefix +
	 * "12345?x=1" splits to prefix + "12345", which starts with and is longer than the prefix, so
	 * true; the bare prefix gives false.
	 */
	private boolean handleUrl(String url) {
		boolean judge = true;
		int checkId = rd_radio_group.getCheckedRadioButtonId();
		if (checkId == R.id.rb_chinese) {
			// Chinese article links are recognised by containing "paperuri" anywhere.
			judge = url.contains("paperuri");
		} else if (checkId == R.id.rb_english) {
			String[] strings = url.split("\\?");
			if (strings == null || strings.length <= 0) {
				judge = false;
			} else {
				String leftString = strings[0];
				if (leftString.startsWith(enStartUrl) && leftString.length() > enStartUrl.length()) {
					judge = true;
				} else {
					judge = false;
				}
			}
		} else {
			judge = false;
		}
		return judge;
	}

	private class MyWebViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			view.getSettings().setBlockNetworkImage(false);
			super.onPageFinished(view, url);
			dismissPD();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Network images are blocked while a page loads and unblocked in onPageFinished.
			view.getSettings().setBlockNetworkImage(true);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			L.e("url " + url);
			boolean judge = false;
			// Article links start the detail screen and return true so the WebView stays put; if
			// the fragment is detached, or the link is not an article, the URL is loaded in this
			// WebView and false is returned.
			if (handleUrl(url)) {
				if (getActivity() == null) {
					view.loadUrl(url);
					judge = false;
				} else {
					Intent intent = new Intent(getActivity(), ThirdContentDetailActivity.class);
					intent.putExtra("url", url);
					getActivity().startActivity(intent);
					judge = true;
				}
			} else {
				view.loadUrl(url);
				judge = false;
			}
			return judge;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			dismissPD();
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Cancelling stops the load, so the dialog is dismissed here because no finish
			// callback is relied on.
			handler.cancel();
			dismissPD();
		}
	}

	final class MyWebChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			// Confirms each JavaScript alert at once and returns true, so no dialog is ever shown.
			result.confirm();
			return true;
		}
	}
}
