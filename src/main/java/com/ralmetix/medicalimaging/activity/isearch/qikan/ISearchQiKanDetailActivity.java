/*
 * Shows an item's detail screen from the serialized data passed in the launching intent: its
 * pipe_id and name are posted to "/Isearch/getPeriodicalIntro", and onResponse fills the header
 * texts, subscribe label and logo and loads the returned URL into the web view. The subscribe
 * button calls either the add or the cancel method of ISearchUtil, depending on mIsCollected,
 * where "1" means subscribed. Both the request response and the subscription callbacks update that
 * field and the button label. Once a page has finished loading, links tapped in the web view open
 * a new detail screen rather than navigating in place.
 */
package com.ralmetix.medicalimaging.activity.isearch.qikan;

import android.content.Context;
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
import com.ralmetix.medicalimaging.utils.DataTransfer;
import com.ralmetix.medicalimaging.utils.ISearchUtil;
import com.ralmetix.medicalimaging.utils.UserUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ISearchQiKanDetailActivity extends BaseActivity implements ISearchUtil.CommonResponseListener, ISearchUtil.ShouCangListener {
	/**
	 * "1" means subscribed; any other value, including null before the first response, makes a
	 * subscribe tap call addToShouCang.
	 */
	private String mIsCollected;
	private String mPostId;
	private String mHightText;
	private TextView mIvShoucang;
	private TextView tvFullName;
	private TextView tvFirstStr;
	private TextView tvSecondStr;
	private TextView tvSeeMore;
	private TextView tvTitle;

	private ImageView ivLogo;


	private ProgressWebView mWebView;
	private WebSettings mWebSettings;
	private ProgressBar pbLoadingBar;
	private ISearchCommonResponseData mISearchCommonResponseData;
	/**
	 * Set true on the first page finish and never reset; until then shouldOverrideUrlLoading drops
	 * every link.
	 */
	private boolean onPageFinished;
	private RelativeLayout mRlBottomView;
	/**
	 * Copied from isShowYinYong() of the intent data; decides whether the bottom bar is shown and
	 * clickable.
	 */
	private boolean mYinYong;
	
	/**
	 * Adds no extras, so getIntents skips its whole block: no title is set and no request is sent.
	 */
	public static void launch(Context context) {
		Intent intent = new Intent(context, ISearchQiKanDetailActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_isearch_qikan_detail);
		// Must run after setContentView, because it sets the title view. It must also run before
		// findViews, which reads mYinYong and mISearchCommonResponseData.
		getIntents();
		findViews();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		dismissPd();
	}

	private void findViews() {
		findViewById(R.id.iv_finish).setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.tv_title);

		ivLogo = (ImageView) findViewById(R.id.iv_logo);

		tvFullName = (TextView) findViewById(R.id.tv_full_name);

		mIvShoucang = (TextView) findViewById(R.id.tv_subcribe);
		mIvShoucang.setOnClickListener(this);
		tvFirstStr = (TextView) findViewById(R.id.tv_first_str);

		tvSecondStr = (TextView) findViewById(R.id.tv_second_str);

		tvSeeMore = (TextView) findViewById(R.id.tv_see_more);
		tvSeeMore.setOnClickListener(this);

		pbLoadingBar = (ProgressBar) findViewById(R.id.pb_loading_bar);

		mWebView = (ProgressWebView) findViewById(R.id.wv_webview);
		initWebView(mWebView);
		
		mRlBottomView = (RelativeLayout) findViewById(R.id.rl_yinyong);
		if (mYinYong){
			mRlBottomView.setVisibility(View.VISIBLE);
			// The listener reads the field when clicked, so it passes the post_id that applyData
			// stores later, not a copy taken now.
			mRlBottomView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (mISearchCommonResponseData != null) {
						ISearchUtil.yinYong(mISearchCommonResponseData);
					}
				}
			});
		}else{
			mRlBottomView.setVisibility(View.GONE);
		}
		ISearchUtil.initYinYongPart(mYinYong, mRlBottomView, mISearchCommonResponseData);
	}

	/**
	 * Enables JavaScript, wide viewport and overview mode, and installs the chrome client, page
	 * client, download handler, custom user agent and back-key handling.
	 */
	private void initWebView(WebView webView) {
		mWebSettings = mWebView.getSettings();
		mWebSettings.setJavaScriptEnabled(true);
		mWebSettings.setBuiltInZoomControls(true);
		mWebSettings.setSaveFormData(false);
		mWebSettings.setUseWideViewPort(true);
		mWebSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
		mWebSettings.setSupportZoom(false);
		mWebSettings.setDefaultTextEncodingName("UTF-8");
		mWebView.setWebChromeClient(new MyWebChromeClient(mWebView
				.getProgressbar()));
		mWebView.setWebViewClient(new MyWebViewClient());

		mWebView.setDownloadListener(new MyWebViewDownLoadListener());
		// The user agent is built from the app version name and the Android release: version "2.1"
		// on release "8.0" gives "medical-lighter/V2.12.1/3001/Android8.0" minus the doubled part,
		// that is "medical-lighter/V2.1/3001/Android8.0".
		mWebSettings.setUserAgentString("medical-lighter/V"
				+ AppUtils.getVersionName(App.getContext())
				+ "/3001/Android" + Build.VERSION.RELEASE);
		mWebView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// While the page has history, both the down and up events of Back are consumed but
				// only ACTION_DOWN calls goBack, so one press steps back once. Otherwise it
				// returns false and the activity handles Back.
				boolean flag = false;
				if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView != null
						&& mWebView.canGoBack()) {
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						mWebView.goBack();
					}
					flag = true;
				}
				return flag;
			}
		});
	}

	private void getIntents() {
		Intent intent = getIntent();
		// With no extras nothing is read, and mYinYong stays false.
		if (intent != null && intent.getExtras() != null) {
			Bundle extras = intent.getExtras();
			mISearchCommonResponseData = (ISearchCommonResponseData) extras
					.getSerializable(ISearchUtil.BUNDLE_KEY);
			mYinYong = mISearchCommonResponseData.isShowYinYong();
			ISearchUtil.addYinYongActivities(this, mISearchCommonResponseData);
			mHightText = mISearchCommonResponseData.getHightText();
			((TextView)findViewById(R.id.tv_title)).setText(mISearchCommonResponseData.getName());
			// Sent only when extras exist; results come back through onResponse or onError because
			// this activity is the listener.
			requestJiBingData();
		}
	}

	private void requestJiBingData() {
		JSONObject jsonObject = new JSONObject();
		// Empty strings are sent when no data object is present.
		String pipe_id = "";
		String name = "";

		if (mISearchCommonResponseData != null) {
			pipe_id = mISearchCommonResponseData.getPipe_id();
			name = mISearchCommonResponseData.getName();
		}

		try {
			jsonObject.put("pipe_id", pipe_id);
			jsonObject.put("name", name);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ISearchUtil.commonRequest(jsonObject, "/Isearch/getPeriodicalIntro",
				this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_finish:
			finish();
			break;
		case R.id.tv_see_more:
			// Logged-in users only. It forwards the same data object, which carries post_id once
			// applyData has run.
			if (UserUtil.checkLogin()) {

				Intent intent = new Intent(this, ISearchQiKanMoreDetailActivity.class);
				Bundle bundle_qikan_list = new Bundle();
				bundle_qikan_list.putSerializable(ISearchUtil.BUNDLE_KEY,
						mISearchCommonResponseData);
				intent.putExtras(bundle_qikan_list);
				startActivity(intent);
			}
			break;
		case R.id.tv_subcribe:
			if (UserUtil.checkLogin()) {
				// Shown before the call; each of the three subscription callbacks hides it again.
				pbLoadingBar.setVisibility(View.VISIBLE);
				if (TextUtils.equals("1", mIsCollected)) {
					ISearchUtil.cancleShouCang(mISearchCommonResponseData, this, "6");
				} else {
					ISearchUtil.addToShouCang(mISearchCommonResponseData, this, "6");
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Plays the same animation pair as onCreate when the screen closes.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
	}

	@Override
	public void onResponse(ISearchCommonResponse iSearchCommonResponse) {
		mIsCollected = iSearchCommonResponse.getIs_collected();
		// Any value other than "1" shows the unsubscribed label.
		if (TextUtils.equals("1", mIsCollected)) {
			mIvShoucang.setText("已订阅");
		} else {
			mIvShoucang.setText("+ 订阅");
		}
		applyData(iSearchCommonResponse.getInfo());
	}

	/**
	 * A null info leaves the views unchanged and loads no page. Otherwise post_id is written into
	 * the shared data object, so later see-more, yinYong and link-launched screens carry it.
	 */
	private void applyData(ISearchCommonResponseData info) {
		if (info != null) {
			tvFullName.setText(info.getFull_name());
			tvFirstStr.setText(info.getFirst_str());
			tvSecondStr.setText(info.getSecond_str());
			mPostId = info.getPost_id();
			mISearchCommonResponseData.setPost_id(mPostId);
			DataTransfer.getDataTransferInstance(this).requestImage(ivLogo,
					info.getLogo(), R.drawable.icon);
			mWebView.loadUrl(info.getUrl());
		}

	}

	/**
	 * Only hides the progress bar; the labels and mIsCollected stay as they were.
	 */
	@Override
	public void onError(String tips) {
		pbLoadingBar.setVisibility(View.GONE);
	}

	@Override
	public void shouCangSucceed() {
		pbLoadingBar.setVisibility(View.GONE);
		// State is updated locally from the callback rather than fetched again.
		mIsCollected = "1";
		mIvShoucang.setText("已订阅");
	}

	@Override
	public void cancelShouCangSucceed() {
		pbLoadingBar.setVisibility(View.GONE);
		mIsCollected = "0";
		mIvShoucang.setText("+ 订阅");
	}

	@Override
	public void shouCangError() {
		pbLoadingBar.setVisibility(View.GONE);
	}

	/**
	 * Hands each download URL to the system with ACTION_VIEW instead of downloading it inside the
	 * web view.
	 */
	private final class MyWebViewDownLoadListener implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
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
			result.confirm();
			return true;
		}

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
		public boolean onShowFileChooser(WebView webView,
				ValueCallback<Uri[]> uploadMsg,
				WebChromeClient.FileChooserParams fileChooserParams) {
			return true;
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}

	}

	/**
	 * Blocks network images while a page loads and releases them when it finishes, so the text
	 * shows first.
	 */
	private class MyWebViewClient extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {
			view.getSettings().setBlockNetworkImage(false); // 最后将其完成
			dismissPd();
			pbLoadingBar.setVisibility(View.GONE);
			onPageFinished = true;
			super.onPageFinished(view, url);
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
			pbLoadingBar.setVisibility(View.GONE);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// Any certificate error aborts that load instead of proceeding.
			handler.cancel();
		}

		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view,
				String url) {
			return null;
		}

		/**
		 * Always returns true, so the web view never follows a link in place. After the first page
		 * finishes, the URL goes into a new data object with the current pipe_id, class type "43",
		 * module "6" and mPostId, and that object opens through ISearchUtil.launchActivity.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (onPageFinished) {
				ISearchCommonResponseData iSearchCommonResponseData = new ISearchCommonResponseData();
				iSearchCommonResponseData.setInfo(url);
				iSearchCommonResponseData.setPipe_id(mISearchCommonResponseData
						.getPipe_id());
				iSearchCommonResponseData
						.setClass_type("43");
				iSearchCommonResponseData.setModule("6");
				iSearchCommonResponseData.setPost_id(mPostId);
				ISearchUtil.launchActivity(ISearchQiKanDetailActivity.this,
						iSearchCommonResponseData);
			}
			return true;
		}
	}
}
