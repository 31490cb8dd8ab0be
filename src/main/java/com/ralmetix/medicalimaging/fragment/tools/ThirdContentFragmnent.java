/*
 * Runs a literature search screen made of a search box, a language radio group and a WebView that
 * shows results. A search starts from the keyboard's search action, a click routed to onClick, or
 * a change of language. loadData then joins the chosen language's base URL with the encoded
 * keyword and loads it. MyWebViewClient holds back images until a page finishes and closes the
 * progress dialog on finish or error. Links that handleUrl accepts as full-text pages open
 * ThirdContentDetailActivity instead of loading in place.
 */
package com.ralmetix.medicalimaging.fragment.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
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
import com.ralmetix.medicalimaging.activity.ThirdContentDetailActivity;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.utils.UMUtil;
import com.ralmetix.medicalimaging.widget.ToastView;

/**
 * 文献检索
 */
public class ThirdContentFragmnent extends BaseFragment implements View.OnClickListener {
	
	private View mView;
	private WebView mWebView;
	/**
	 * Base result URLs per language; loadData appends the URI-encoded keyword to whichever one
	 * matches the checked radio button.
	 */
	private static final String URL_CHINESE ="http://docsearch.example/document/search_document_cn_wf/";
	private static final String URL_ENGLIST = "http://docsearch.example/document/search_document_en/";
	/**
	 * Prefix of English full-text links: handleUrl treats a link whose part before '?' is longer
	 * than this prefix as a detail page, e.g. the prefix plus "12345" redirects while the bare
	 * prefix does not.
	 */
	private String enStartUrl = "http://www.ncbi.nlm.nih.gov/m/pubmed/";
	/**
	 * URL built by loadData: the selected base plus the encoded keyword.
	 */
	private String mWebUrl;

	private RadioGroup rd_radio_group;
	private EditText etSearch;
	private ImageView ivDeleteText;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root view is kept because initView looks up its children later, in
		// onActivityCreated.
		mView = inflater.inflate(R.layout.thirdcontent_fragment, container, false);
		return createView(mView) ;
	}
	
	public static ThirdContentFragmnent newInstance() {
		ThirdContentFragmnent thirdContentFragmnent = new ThirdContentFragmnent();
		return thirdContentFragmnent;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Order matters: initWebView configures mWebView, which initView assigns.
		initView();
		initWebView();
	}

	public void onResume() {
		super.onResume();
		// Paired with the onPageEnd call in onPause under the same tag, so each visible span of
		// this screen is bracketed.
		UMUtil.onPageStart("tool_search_view");
	}

	public void onPause() {
		super.onPause();
		UMUtil.onPageEnd("tool_search_view");
	}
	
	private void initView() {
		mWebView = (WebView) mView.findViewById(R.id.news_content);
		
		rd_radio_group = (RadioGroup) mView.findViewById(R.id.rd_radio_group);
		ivDeleteText = (ImageView) mView.findViewById(R.id.ivDeleteText);
		etSearch = (EditText) mView.findViewById(R.id.et_search);
		etSearch.setHint("文献搜索");
		mView.findViewById(R.id.iv_back_arrow).setVisibility(View.GONE);
		ivDeleteText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				etSearch.setText("");
				
			}
		});
		
		etSearch.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The clear button shows only while the box has text, including after it is
				// emptied by the clear button itself.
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
				// Switching language reruns the current search; false suppresses the empty-keyword
				// toast, so switching with an empty box does nothing visible.
				loadData(false);
			}
		});
		
		
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the search action runs a search, but returning true consumes every editor
				// action, so none gets default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					loadData(true);
				}
				return true;
			}
		});

	}
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.getSettings().setJavaScriptEnabled(true);//支持js
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true); //支持通过JS打开新窗口
		mWebView.getSettings().setDomStorageEnabled(true);//开启本地DOM存储

		mWebView.getSettings().setSaveFormData(false);

		mWebView.getSettings().setAllowFileAccess(true);
		// Results are fetched from the network on every load rather than from the HTTP cache.
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.getSettings().setAllowFileAccess(true);
		mWebView.getSettings().setAppCacheEnabled(true);
		mWebView .getSettings().setDatabaseEnabled(true);
		mWebView.setWebChromeClient(new MyWebChromeClient());
		mWebView.setWebViewClient(new MyWebViewClient());
		mWebView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keycode, KeyEvent event) {
				// Back walks the WebView history while it has any; both key-down and key-up are
				// consumed, but goBack runs only on key-down so one press steps back once. With no
				// history it returns false and the host handles back.
				boolean flag = false;
				if (keycode == KeyEvent.KEYCODE_BACK
						&& mWebView != null && mWebView.canGoBack() ){
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						mWebView.goBack();
					}
					flag = true;
				}
				return flag;
			}
		});

	}

	@Override
	protected void loadWhenVisible() {
		// Opens the keyboard on the box only when it is empty or whitespace-only, so returning to
		// existing results does not pop the keyboard.
		if (etSearch != null && TextUtils.isEmpty(etSearch.getText().toString().trim())) {
			etSearch.requestFocus();
			InputMethodManager imm = (InputMethodManager) etSearch.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
		}
	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		L.e("setMenuVisibility ... " + menuVisible);
		// Hides the keyboard when this fragment's menu is hidden; the null check matters because
		// this callback may run before the view exists.
		if (!menuVisible && etSearch != null) {
			InputMethodManager imm = (InputMethodManager) etSearch.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(etSearch.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// A click on the search box searches with the empty-keyword toast enabled.
		case R.id.et_search:
			loadData(true);
			break;
		default:
			break;
		}
		
	}
	
	private void loadData(boolean isShowTips) {
		//检索内容
		String keyWord = etSearch.getText().toString().trim();
		// An empty or whitespace-only keyword never loads anything; the toast appears only for
		// explicit searches.
		if (TextUtils.isEmpty(keyWord)) {
			if (isShowTips) {
				new ToastView("搜索内容不能为空").showCenter();
				
			}
			return;
		}
		//选择检索语言
		int checkId = rd_radio_group.getCheckedRadioButtonId();
		if (checkId == R.id.rb_chinese) {
			mWebUrl = URL_CHINESE;
		} else if (checkId == R.id.rb_english) {
			mWebUrl = URL_ENGLIST;
		}
		// Example: Chinese selected and keyword "lung ct" gives the Chinese base followed by
		// "lung%20ct".
		mWebUrl+=Uri.encode(keyWord);
		L.e("mWebUrl " + mWebUrl);
		mWebView.loadUrl(mWebUrl);
		// The progress shown here is closed by dismissPD in onPageFinished, onReceivedError or
		// onReceivedSslError.
		showProgress();
		
	}
	
	private class MyWebViewClient extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {
			// Images were blocked in onPageStarted so text renders first; unblocking here lets the
			// page's images load.
			view.getSettings().setBlockNetworkImage(false);
			super.onPageFinished(view, url);
			dismissPD();
		}
		
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			view.getSettings().setBlockNetworkImage(true);
			super.onPageStarted(view, url, favicon);
			};
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				dismissPD();
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// cancel aborts the load on any SSL error, so the dialog is closed here as well.
				handler.cancel();
				dismissPD();
			}
			
			
			//点击全文按钮后直接跳新的页面
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean isRedirect = false;
				L.e("url " + url);
				// Detail links go to ThirdContentDetailActivity with the URL in the "url" extra,
				// and returning true keeps this WebView from loading it; any other URL is loaded
				// here explicitly.
				if (handleUrl(url)) {
					//跳转新的Activity
					Intent intent = new Intent(getActivity(), ThirdContentDetailActivity.class);
					intent.putExtra("url",url);
					getActivity().startActivity(intent);
					
					isRedirect = true;
				}else {
					view.loadUrl(url);
					isRedirect = false;
				}
				return isRedirect;
			}
	}
	
	/**
	 *  @param url:  全文链接
	 */
	private boolean handleUrl(String url) {
		boolean isRedirect = false;
		int checkId = rd_radio_group.getCheckedRadioButtonId();
		if (checkId == R.id.rb_chinese) {
			//中文判断条件
			if (url.contains("attr=detail") || url.contains("paperuri")) {
				isRedirect = true;
			}
		} else if (checkId == R.id.rb_english) {
			
			// The '?' is escaped because split takes a regex; strings[0] is the part before the
			// first '?', e.g. "a/b?x=1" gives "a/b".
			String[] strings = url.split("\\?");
			if ((strings == null || strings.length <= 0) && !url.contains("attr=detail")) {
				return isRedirect;
			}
			
			//英文判断条件
			if (strings != null && strings.length > 0) {
				String leftString = strings[0];
				if (leftString.startsWith(enStartUrl) && leftString.length () > enStartUrl.length()) {
					return true;
				}
			}
			
			// English links that fail the prefix test still count as full-text pages if they
			// contain "attr=detail".
			if (url.contains("attr=detail")) {
				isRedirect = true;
			}
		}
		return isRedirect;
	}

	 final class MyWebChromeClient extends WebChromeClient {  
        @Override  
        public boolean onJsAlert(WebView view, String url, String message,  
                JsResult result) {  
            // Alerts are confirmed at once and returning true suppresses the WebView's own dialog,
            // so page scripts waiting on an alert carry on without user input.
            result.confirm();  
            return true;  
        }  
    }
	
}
