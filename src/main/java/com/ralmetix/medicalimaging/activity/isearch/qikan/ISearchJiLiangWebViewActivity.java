/*
 * Shows a web page for the item passed in the launching intent, and the item's class type decides
 * where the URL comes from. For "52" the item's own link loads at once and the bar holding
 * mIvShoucang is hidden. For "50" the bar is shown, and a request to /Isearch/getMeasureInfo
 * returns both the is_collected flag and the link; only after that reply is the WebView set up.
 * Tapping mIvShoucang adds or cancels through ISearchUtil depending on mIsCollected, and the
 * ShouCangListener callbacks then update that flag and the icon. After each page finishes loading,
 * injected JavaScript hides the page's header, footer and some banner elements.
 */
package com.ralmetix.medicalimaging.activity.isearch.qikan;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.core.android.widget.ProgressWebView;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.isearch.ISearchCommonResponse;
import com.ralmetix.medicalimaging.bean.isearch.ISearchCommonResponseData;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.ISearchUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ISearchJiLiangWebViewActivity extends BaseActivity implements ISearchUtil.ShouCangListener {

	private WebSettings mWebSettings;
	private ProgressBar pbLoadingBar;
	private ProgressWebView mWebView;

	private String mUrl;
	private ImageView mIvShoucang;
	private RelativeLayout mRlShoucangBar;
	private TextView mTvYinyong;

	// 显示的Data
	private ISearchCommonResponseData mISearchCommonResponseData;
	/**
	 * "1" means collected. The server reply and the ShouCangListener callbacks set it, and onClick
	 * reads it to choose between cancel and add. It stays null until the first reply arrives, so a
	 * tap before then takes the add branch.
	 */
	private String mIsCollected;
	private String mPipeId;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_only_webview);
		// Must run before getIntents, which writes to mTvYinyong and mRlShoucangBar through the
		// fields bound here.
		findViews();
		getIntents();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		dismissPd();
	}

	private void findViews() {
		findViewById(R.id.iv_finish).setOnClickListener(this);
		pbLoadingBar = (ProgressBar) findViewById(R.id.pb_loading_bar);
		mWebView = (ProgressWebView) findViewById(R.id.wv_webview);
		mIvShoucang = (ImageView) findViewById(R.id.iv_shoucang);
		mIvShoucang.setOnClickListener(this);
		mRlShoucangBar = (RelativeLayout) findViewById(R.id.rl_shoucang_bar);
		mTvYinyong = (TextView) findViewById(R.id.tv_yinyong);
	}

	// 使用webview加载对应的url
	private void initWebView() {
		// Runs only once mUrl is known: straight from getIntents for class type "52", or from the
		// request callback for "50". For any other class type it is never called and the WebView
		// stays empty.
		mWebSettings = mWebView.getSettings();
		mWebSettings.setJavaScriptEnabled(true);
		mWebSettings.setBuiltInZoomControls(true);
		mWebSettings.setSaveFormData(false);
		mWebSettings.setUseWideViewPort(true);// 关键点
		mWebSettings.setLoadWithOverviewMode(true);
		mWebSettings.setSupportZoom(false);
		mWebSettings.setDefaultTextEncodingName("UTF-8");
		mWebView.setWebChromeClient(new MyWebChromeClient(mWebView.getProgressbar()));
		mWebView.setWebViewClient(new MyWebViewClient());
		mWebView.setDownloadListener(new MyWebViewDownLoadListener());

		// Builds the agent from the app version name and the OS release; for example, version
		// "2.1" on Android 9 gives "medical-lighter/V2.1/3001/Android9".
		mWebSettings.setUserAgentString("medical-lighter/V" + AppUtils.getVersionName(App.getContext()) + "/3001/Android" + Build.VERSION.RELEASE);
		mWebView.setOnKeyListener(new View.OnKeyListener()
		{
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean handled = false;
				// Back goes through the WebView history while there is any. Both the down and up
				// events are consumed, but only the down event navigates, so one press steps back
				// one page. With no history the method returns false and the activity handles back
				// itself.
				if ((keyCode == KeyEvent.KEYCODE_BACK) && (mWebView != null) && mWebView.canGoBack()) {
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						mWebView.goBack();
					}
					handled = true;
				}
				return handled;
			}
		});
		mWebView.loadUrl(mUrl);
	}

	private void getIntents() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			mISearchCommonResponseData = (ISearchCommonResponseData) bundle.getSerializable(ISearchUtil.BUNDLE_KEY);
			boolean isYinYong = mISearchCommonResponseData.isShowYinYong();
			ISearchUtil.initYinYongPart(isYinYong, mTvYinyong, mISearchCommonResponseData);
			ISearchUtil.addYinYongActivities(this,mISearchCommonResponseData);
			mPipeId = mISearchCommonResponseData.getPipe_id();

			TextView tv_title = (TextView) findViewById(R.id.tv_title);
			tv_title.setText(mISearchCommonResponseData.getName());
		}
		String class_type = mISearchCommonResponseData.getClass_type();
		if (TextUtils.equals("52", class_type)) {
			mRlShoucangBar.setVisibility(View.GONE);
			mUrl = mISearchCommonResponseData.getLink();
			initWebView();
		} else if (TextUtils.equals("50", class_type)) {
			mRlShoucangBar.setVisibility(View.VISIBLE);
			requestCollectionStatus();
		}

	}

	/**
	 * Sends pipe_id and name. On error only the progress bar is hidden, so no page is loaded and
	 * the icon keeps its layout default.
	 */
	private void requestCollectionStatus() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("pipe_id", mPipeId);
			jsonObject.put("name", mISearchCommonResponseData.getName());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ISearchUtil.commonRequest(jsonObject, "/Isearch/getMeasureInfo", new ISearchUtil.CommonResponseListener() {
			@Override
			public void onResponse(ISearchCommonResponse iSearchCommonResponse) {
				pbLoadingBar.setVisibility(View.GONE);
				mIsCollected = iSearchCommonResponse.getIs_collected();
				if (TextUtils.equals("1", mIsCollected)) {
					mIvShoucang.setImageResource(R.drawable.isearch_fav_red);
				} else {
					mIvShoucang.setImageResource(R.drawable.isearch_fav_gray);
				}
				mUrl = iSearchCommonResponse.getInfo().getLink();
				initWebView();
			}

			@Override
			public void onError(String tips) {
				pbLoadingBar.setVisibility(View.GONE);
			}
		});
	}

	@Override public void shouCangSucceed() {
		pbLoadingBar.setVisibility(View.GONE);
		mIsCollected = "1";
		mIvShoucang.setImageResource(R.drawable.isearch_fav_red);
	}

	@Override public void cancelShouCangSucceed() {
		pbLoadingBar.setVisibility(View.GONE);
		mIsCollected = "0";
		mIvShoucang.setImageResource(R.drawable.isearch_fav_gray);
	}

	@Override public void shouCangError() {pbLoadingBar.setVisibility(View.GONE);}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_finish:
			finish();
			break;
		case R.id.iv_shoucang:
			// The bar stays visible until one of the three ShouCang callbacks below hides it. "3"
			// is passed through as it stands.
			pbLoadingBar.setVisibility(View.VISIBLE);
			if (TextUtils.equals("1", mIsCollected)) {
				ISearchUtil.cancleShouCang(mISearchCommonResponseData, this, "3");
			} else {
				ISearchUtil.addToShouCang(mISearchCommonResponseData, this, "3");
			}
			break;
		default:
			break;
		}
	}

	private class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
			// Returning null lets the WebView fetch every resource itself.
			return null;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Network images are blocked while the page loads and unblocked in onPageFinished, so
			// text arrives before the images are fetched.
			view.getSettings().setBlockNetworkImage(true);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			view.getSettings().setBlockNetworkImage(false);
			dismissPd();
			pbLoadingBar.setVisibility(View.GONE);
			// Defines hideOther, which hides the elements with ids header and footer and only the
			// first match of each listed class name.
			String javascript = "javascript:"
					+ "function hideOther() {"
					+ "document.getElementById('header').style.display='NONE';"
					+ "document.getElementById('footer').style.display='NONE';" + "       var a1 = document.getElementsByClassName('med-index');" + "       var a2 = document.getElementsByClassName('app-banner j-view');" + "       var a3 = document.getElementsByClassName('open-app');" + "  if(a1.length > 0) {" + "    a1[0].style.display = 'NONE';"
					+ "     }" + "  if(a2.length > 0) {" + "    a2[0].style.display = 'NONE';" + "     }" + "  if(a3.length > 0) {" + "    a3[0].style.display = 'NONE';" + "     }" + "}";
			// The definition has to be loaded before the call on the next line, or hideOther would
			// not exist yet.
			view.loadUrl(javascript);
			view.loadUrl("javascript:hideOther();");// 隐藏掉页面第三方的元素

			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			pbLoadingBar.setVisibility(View.GONE);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// 证书无效时取消加载
			super.onReceivedSslError(view, handler, error);
		}

	}

	final class MyWebChromeClient extends ProgressWebView.ProgressWebChromeClient {

		public MyWebChromeClient(ProgressBar progressBar) {
			super(progressBar);
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			// Confirms every alert at once without showing a dialog; returning true tells the
			// WebView the alert was handled.
			result.confirm();
			return true;
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {}

		public void openFileChooser(ValueCallback<Uri> uploadMsg) {}

		@Override
		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {}

		/**
		 * Returning true claims the file chooser request, and the callback is never given a
		 * result.
		 */
		@Override
		public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> uploadMsg, WebChromeClient.FileChooserParams fileChooserParams) {
			return true;
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}
	}

	/**
	 * 接口说明 写一个下载监听器 Interface definition for a callback to be invoked when a download has started on this WebView. 当下载在此WEBVIEW启动的时候调用的回调接口定义
	 * 
	 */
	private final class MyWebViewDownLoadListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
			// 通过隐士启动，获取所有的浏览器
			Uri uri = Uri.parse(url);
			// The download URL goes to whatever app handles ACTION_VIEW for it instead of being
			// downloaded inside the WebView.
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);

		}

	}

	@Override public void finish() 
	{
		super.finish();
		// The same pair of transition animations is used on exit as on entry.
		overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
	}
}
