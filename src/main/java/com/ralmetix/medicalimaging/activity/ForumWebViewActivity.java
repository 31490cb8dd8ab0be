/*
 * Shows a web page named by the launch intent in a ProgressWebView, with a share button and, for
 * the special subject page, a favorite toggle and an image gallery. onCreate reads the intent
 * extras into fields, binds the toolbar and configures the WebView. onPostCreate then sets a user
 * cookie for the cookie domain, starts scanning the page HTML for image links, and loads the URL
 * after a 500 ms delay, so the cookie is in place before the first request. Link taps are routed
 * by shouldOverrideUrlLoading to an image viewer, a points check that reloads orderUrl, external
 * intents or the dialer, and file chooser callbacks wait in fields until onActivityResult answers
 * them.
 */
package com.ralmetix.medicalimaging.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.ContextCompat;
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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chen.lib.threadpool.CommonThreadPoolFactory;
import com.core.android.utils.CommonUtil;
import com.core.android.widget.ProgressWebView;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.activity.other.SlideProjectorActivity;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.SubjectShare;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.parse.SubjectShareParser;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.BaseRequest;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.Constants;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.DensityUtil;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.utils.StringUtil;
import com.ralmetix.medicalimaging.utils.UMUtil;
import com.ralmetix.medicalimaging.utils.UserUtil;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.utils.share.Share;
import com.ralmetix.medicalimaging.widget.ToastView;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ForumWebViewActivity extends BaseActivity {
	/**
	 * Request codes passed to startActivityForResult; onActivityResult uses them to tell which
	 * pending chooser callback to answer.
	 */
	public static final int FILECHOOSER_RESULTCODE = 1;
	public static final int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 2;
	protected WebSettings mWebSettings;
	private ProgressWebView mWebView;
	private TextView tv_share, tv_back, tv_title;
	private ImageView mIvFavorite;
	/**
	 * Filled from intent extras in getIntentData; mFromPage equal to "special_subject" turns on
	 * the favorite button, the share data request and the image link scan.
	 */
	private String orderUrl, mJfPonit, mType, mDesc, mImageUrl, mId, mTitle, mWebUrl,
			shareType, mFromPage;
	/**
	 * Pending chooser callbacks: set when a chooser opens and set back to null once
	 * onActivityResult has answered them.
	 */
	public ValueCallback<Uri> mUploadMessage;
	public ValueCallback<Uri[]> mUploadMessageForAndroid5;
	/**
	 * Starts from the favorite_status extra, is overwritten by the share data response, and is
	 * flipped by each successful add or remove call.
	 */
	private boolean isCollected;
	private SubjectShare subjectShare;
	private SimpleRequest subjectRequest;
	private static final int RELOAD = 8;
	private static final String COOKIE_DOMAIN = "www.portal.example";
	/**
	 * Bound to the main looper, so the RELOAD message sent from the WebViewClient and the image
	 * list update posted from a pool thread both run on the UI thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case RELOAD:
					mWebView.loadUrl(orderUrl);
					break;
			}
		}
	};
    /**
     * 图片url集合
     * 注意：特殊专题专用
     */
    ArrayList<String> mImageUrlList;
	/**
	 * getIntentData must run before the views are set up, because the favorite and share
	 * visibility depend on mFromPage and shareType.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subdetail_activity);
		getIntentData();
		mWebView = (ProgressWebView) findViewById(R.id.news_content);
		
		tv_share = (TextView) findViewById(R.id.tv_right);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_back = (TextView) findViewById(R.id.tv_back);
		mIvFavorite = (ImageView) findViewById(R.id.iv_right_02);

		tv_back.setOnClickListener(this);
		// Only the special subject page fetches share data and shows the favorite icon; for other
		// pages it stays hidden but keeps its click listener.
		if (TextUtils.equals(mFromPage,"special_subject")) {
			//特殊专题需请求分享信息
			requestSubjectShareData();
			mIvFavorite.setVisibility(View.VISIBLE);
		} else {
			mIvFavorite.setVisibility(View.GONE);
		}
		mIvFavorite.setOnClickListener(this);
		tv_title.setText(mTitle);
		// A missing share type was already replaced by "-1" in getIntentData, so only an explicit
		// "no_share" hides the button.
		if (TextUtils.equals("no_share", shareType)) {
			tv_share.setVisibility(View.GONE);
		} else {
			tv_share.setVisibility(View.VISIBLE);
			Drawable drawable = ContextCompat.getDrawable(tv_share.getContext(),
					R.drawable.icon_share_dark);
			// setCompoundDrawables draws with the bounds it is given, so the icon is sized here to
			// a 20 dp square converted to pixels.
			int width = DensityUtil.dip2px(App.getContext(), 20.0F);
			drawable.setBounds(0, 0, width, width);
			tv_share.setCompoundDrawables(drawable, null, null, null);
			tv_share.setOnClickListener(this);
		}


		initWebView();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		initCookie();
        initImageArrayList();
		// The cookie is set before loadUrl posts the delayed load, so the first page request can
		// carry it.
		loadUrl();
	}
	/**
	 * 加载URL
	 */
	private void loadUrl(){
		// With an empty URL nothing is ever loaded and the WebView stays blank.
		if (!TextUtils.isEmpty(mWebUrl)) {
			mWebView.postDelayed(new Runnable() {
				@Override
				public void run() {
                    L.i("webUrl: "+mWebUrl);
					mWebView.loadUrl(mWebUrl);
				}
			},500);
		}
	}
	/**
	 * 专题分享数据请求
	 */
	private void requestSubjectShareData(){
        // A failed put is only printed, and the request is still sent.
        JSONObject param = new JSONObject();
        try {
            param.put("disubject_id",mId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        subjectRequest = new SimpleRequest<>(
                "disubject/get_one_disubject_togo",param,new SubjectShareParser(),new ICallBack() {

            @Override
            public void onRespose(BaseParser parser) {
                // Code "0" means success; any other code shows the server's tip text in a toast.
                if(TextUtils.equals(parser.getCode(),"0")){
                    subjectShare = ((SubjectShareParser)parser).getSubjectShare();
                    //收藏状态
                    isCollected = TextUtils.equals("1",subjectShare.getFavoriteStatus());
                    // The filled icon needs both a saved favorite and a logged-in user; otherwise
                    // the empty icon is shown.
                    if (isCollected && UserData.isLogged(ForumWebViewActivity.this)) {
                        mIvFavorite.setImageResource(R.drawable.icon_collect_y);
                    } else {
                        mIvFavorite.setImageResource(R.drawable.icon_collect_n);
                    }
                } else {
                    new ToastView(parser.getTips()).showCenter();
                }
            }
        });
        // Kept in subjectRequest so onDestroy can cancel it if the page closes before the reply.
        HttpUtil.addRequest(subjectRequest);
	}

	/**
	 * The page name is chosen by mFromPage, and onPause uses the same pair so every start has a
	 * matching end.
	 */
	@Override
	protected void onResume() {
		//埋点
		if (TextUtils.equals(mFromPage,"special_subject")) {
			//疾病专题-详情
			UMUtil.onPageStart("disease_special_detail_view");
		} else {
			//工具商城-详情
			UMUtil.onPageStart("tool_shop_detail_view");
		}

		super.onResume();
	}

	@Override
	protected void onPause() {
		//埋点
		if (TextUtils.equals(mFromPage,"special_subject")) {
			//疾病专题-详情
			UMUtil.onPageEnd("disease_special_detail_view");
		} else {
			//工具商城-详情
			UMUtil.onPageEnd("tool_shop_detail_view");
		}

		super.onPause();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.tv_back:
				onBackPressed();
				break;
			// Share button in the toolbar's right slot.
			case R.id.tv_right:
				Share share = new Share(this);
				if (TextUtils.equals(mFromPage,"special_subject")) {
					// Until the share data reply arrives, subjectShare is null and a tap on share
					// does nothing on the special subject page.
					if(subjectShare != null){
						//特殊专用分享
						share.setIsExpertType("0");
						share.setShareUrl(subjectShare.getUrl());
						share.setIMMessageType("2");
						share.setTypeShare("1");
						share.showCommiteShare(subjectShare.getTitle(),subjectShare.getSmallImg(),mId);
					}
				} else {
					//一般webview分享
					String logUrl = "http://static.portal.example/share/images/logo.jpg";
					// Share type "6" uses a different preview image; every other type uses the
					// default logo.
					if (TextUtils.equals(shareType, "6")) {
						logUrl = "http://static.portal.example/share/images/share_chahua.jpg";
					}
					share.commonShare("6", shareType, logUrl, mWebUrl, mTitle, mDesc, mId,
							mJfPonit, orderUrl);
				}
				break;

			case R.id.iv_right_02:
				doFavorite();
				break;
		}

	}
	/**
	 * 专题收藏
	 */
	private void doFavorite() {
		// The login check guards both actions, and isCollected picks whether this tap removes or
		// adds the favorite.
		if (UserUtil.checkLogin()) {
			if (isCollected) {
				//取消收藏
				removeFavorite();
			} else {
				//收藏
				addFavorite();
			}
		}
	}

	/**
	 * Posts uid and mId to the add endpoint; only code "0" updates the icon, the flag and the
	 * toast, and any other reply changes nothing on screen.
	 */
	private void addFavorite() {
		JSONObject param = new JSONObject();
		try {
			param.put("uid", UserData.getUid(this));
			param.put("did", mId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		MedicalRequest<BaseParser> request = new MedicalRequest<BaseParser>(ConstantsNew.getUrl("disubject/add_favorite"), HttpParams.getRequestJsonString("disubject/add_favorite", param), new BaseParser(), new ICallBack() {

			@Override
			public void onRespose(BaseParser parser) {
				if (TextUtils.equals(parser.getCode(), "0")) {
					mIvFavorite.setImageResource(R.drawable.icon_collect_y);
					new ToastView(ForumWebViewActivity.this, "收藏成功").showCenter();
					isCollected = true;
					Intent intent = new Intent(new Intent(Constants.REFRESH_TOPC_FAVORITE_ACTION));
					// A local broadcast tells other screens registered for this action to refresh
					// their favorite lists.
					LocalBroadcastManager.getInstance(App.getContext()).sendBroadcast(intent);
				}
			}
		});
		HttpUtil.addRequest(request);
	}

	/**
	 * Mirror of addFavorite against the remove endpoint, leaving the empty icon and isCollected
	 * false on success.
	 */
	private void removeFavorite() {
		JSONObject param = new JSONObject();
		try {
			param.put("uid", UserData.getUid(this));
			param.put("did", mId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		MedicalRequest<BaseParser> request = new MedicalRequest<BaseParser>(ConstantsNew.getUrl("disubject/remove_favorite"), HttpParams.getRequestJsonString("disubject/remove_favorite", param), new BaseParser(), new ICallBack() {

			@Override
			public void onRespose(BaseParser parser) {
				if (TextUtils.equals(parser.getCode(), "0")) {
					mIvFavorite.setImageResource(R.drawable.icon_collect_n);
					new ToastView(ForumWebViewActivity.this, "取消收藏成功").showCenter();
					isCollected = false;
					Intent intent = new Intent(new Intent(Constants.REFRESH_TOPC_FAVORITE_ACTION));
					LocalBroadcastManager.getInstance(App.getContext()).sendBroadcast(intent);
				}
			}
		});
		HttpUtil.addRequest(request);
	}
	private void getIntentData() {
		Intent intent = getIntent();
		mWebUrl = intent.getStringExtra("url");
		// A URL with the app's own scheme is handed to StringUtil.initUrlJump and the activity
		// finishes; the remaining extras are still read afterwards.
		if(mWebUrl != null && mWebUrl.startsWith("medical-lighter://")){
			StringUtil.initUrlJump(mWebUrl, this);
			this.finish();
		}
		orderUrl = intent.getStringExtra("orderUrl");
		mJfPonit = intent.getStringExtra("point");
		mType = intent.getStringExtra("fromType");
		mDesc = intent.getStringExtra("desc");
		mImageUrl = intent.getStringExtra("imageUrl");
		mId = intent.getStringExtra("share_integration_id");
		mTitle = intent.getStringExtra("title");
		shareType = intent.getStringExtra("share_integration_type");
		//来自哪个页面 专题 or 其他
		mFromPage = intent.getStringExtra("from");
		//0是没收藏
		isCollected = intent.getIntExtra("favorite_status", 0) == 1;
		// 分享
		if (TextUtils.isEmpty(shareType)) {
			// Defaults to "-1" so a missing share type still shows the share button.
			shareType = "-1";
		}
	}

	/**
	 * webview设置
	 */
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	private void initWebView() {
		// JavaScript and DOM storage are turned on and form data saving is off; the rest sets page
		// scaling.
		mWebSettings = mWebView.getSettings();
		mWebSettings.setJavaScriptEnabled(true);
		mWebSettings.setBuiltInZoomControls(true);
		mWebSettings.setSaveFormData(false);

		mWebSettings.setUseWideViewPort(true);
		mWebSettings.setLoadWithOverviewMode(true);
		mWebSettings.setSupportZoom(false);
		mWebSettings.setDefaultTextEncodingName("UTF-8");
		//DOM存储
		mWebSettings.setDomStorageEnabled(true);
		// The chrome client gets the ProgressWebView's own bar so load progress is drawn there.
		mWebView.setWebChromeClient(new MyWebChromeClient(mWebView.getProgressbar()));
		mWebView.setWebViewClient(new MyWebViewClient());
		mWebView.setDownloadListener(new MyWebViewDownLoadListener());
		//网站 User-Agent
		mWebSettings.setUserAgentString(
				"medical-lighter/V" + AppUtils.getVersionName(App.getContext()) +
						"/3001" + "/Android" + Build.VERSION.RELEASE);
		// Back goes through WebView history while there is any. Navigation happens only on
		// ACTION_DOWN, but both down and up are consumed so the activity does not also react. With
		// no history the key is not handled and normal back handling runs.
		mWebView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean handled = false;
				if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView != null
						&& mWebView.canGoBack()) {
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						mWebView.goBack();
					}
					handled = true;
				}
				return handled;
			}
		});
	}

	/**
	 * Chrome client that adds alert handling and file choosing on top of the progress bar updates.
	 */
	final class MyWebChromeClient extends ProgressWebView.ProgressWebChromeClient {

		public MyWebChromeClient(ProgressBar progressbar) {
			super(progressbar);
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			// Alerts are confirmed at once with no dialog; returning true tells the WebView the
			// alert is handled.
			result.confirm();
			return true;
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			openFileChooserImpl(uploadMsg);
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
			openFileChooserImpl(uploadMsg);
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
			openFileChooserImpl(uploadMsg);
		}

		@Override
		public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> uploadMsg, FileChooserParams fileChooserParams) {
			// Returning true promises that the callback will be answered later, which
			// onActivityResult does.
			openFileChooserImplForAndroid5(uploadMsg);
			return true;
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}
	}

	/**
	 * Keeps the callback, then opens a system chooser limited to openable images.
	 */
	private void openFileChooserImpl(ValueCallback<Uri> uploadMsg) {
		mUploadMessage = uploadMsg;
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.setType("image/*");
		startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);

	}

	private void openFileChooserImplForAndroid5(ValueCallback<Uri[]> uploadMsg) {
		mUploadMessageForAndroid5 = uploadMsg;
		Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
		contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
		contentSelectionIntent.setType("image/*");

		Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
		chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
		chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");

		startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
	}

	/**
	 * A cancel or missing data gives a null Uri, e.g. backing out of the picker sends null to the
	 * old callback or an empty array to the newer one. Each callback is cleared afterwards so the
	 * next chooser starts fresh.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == FILECHOOSER_RESULTCODE) {
			if (null == mUploadMessage) {
				return;
			}
			Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
			mUploadMessage.onReceiveValue(result);
			mUploadMessage = null;
		} else if (requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
			if (null == mUploadMessageForAndroid5) {
				return;
			}
			Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
			if (result != null) {
				mUploadMessageForAndroid5.onReceiveValue(new Uri[]{result});
			} else {
				mUploadMessageForAndroid5.onReceiveValue(new Uri[]{});
			}
			mUploadMessageForAndroid5 = null;
		}
	}

	/**
	 * 同步cookie到共享区域
	 */
	private void initCookie() {
		// Session cookies are removed and cookies accepted for any page, but the user cookie is
		// only written when the URL's host matches the cookie domain.
		if (!TextUtils.isEmpty(mWebUrl)) {
			CookieSyncManager.createInstance(this);
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.removeSessionCookie();
			cookieManager.setAcceptCookie(true);
			if (!isCookieDomainUrl(mWebUrl)) {
				return;
			}
			// One cookie, user_info, holding a constant, the uid, access token, verify status,
			// phone, real name and hospital joined by commas, followed by domain and path
			// attributes.
			String cookieValue = String.format("user_info=%s","3001")
					+ String.format(",%s", UserData.getUid(App.getContext()))
					+ String.format(",%s", UserData.getAccessToken())
					+ String.format(",%s", UserData.getVerifyStatus())
					+ String.format(",%s", UserData.getCellphone())
					+ String.format(",%s", UserData.getTruename())
					+ String.format(",%s", UserData.getHospital())
					+ String.format(";domain=%s", COOKIE_DOMAIN)
					+ String.format(";path=%s", "/");
			L.e("CookieSyncManager");
			cookieManager.setCookie(mWebUrl, cookieValue);
			// sync flushes the cookie store so the WebView sees the new cookie on its first
			// request.
			CookieSyncManager.getInstance().sync();
			L.e("获取到的cookie" + !TextUtils.isEmpty(cookieManager.getCookie(mWebUrl)));
		}
	}

	/**
	 * Matches the domain itself or any subdomain, ignoring case: a host "M." plus the domain
	 * becomes "m." plus the domain and passes, while a host that only ends in the same letters
	 * without the dot fails. A URL without a host returns false.
	 */
	private boolean isCookieDomainUrl(String url) {
		String host = Uri.parse(url).getHost();
		if (TextUtils.isEmpty(host)) {
			return false;
		}
		host = host.toLowerCase(java.util.Locale.US);
		return host.equals(COOKIE_DOMAIN) || host.endsWith("." + COOKIE_DOMAIN);
	}


	/**
	 * Handles page load events, SSL errors and link taps.
	 */
	private class MyWebViewClient extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {
			// Network images are blocked at page start and unblocked here, so text can render
			// before images download.
			view.getSettings().setBlockNetworkImage(false);
			dismissPd();
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			view.getSettings().setBlockNetworkImage(true);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description,
									String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		// 证书校验失败时取消加载
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Any certificate error cancels the load instead of going on.
			handler.cancel();
		}

		//当WebView中去加载新的链接的时候就会执行这个方法
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true keeps the WebView from loading the URL itself; only the last branch
			// defers to the default handling. If the login check fails, true is returned and
			// nothing loads.
			boolean isUrlLoading = true;
			if (UserUtil.checkLogin(ForumWebViewActivity.this)) {
				//拦截图片URL
				if(!TextUtils.isEmpty(url) && (url.endsWith(".png") || url.endsWith(".jpg") || url.endsWith(".jpeg"))){
					Intent aIntent = new Intent(ForumWebViewActivity.this,SlideProjectorActivity.class);
					aIntent.putExtra("current_image_url",url);
					aIntent.putStringArrayListExtra("image_url_list",mImageUrlList);
					startActivity(aIntent);
				} else if(!TextUtils.isEmpty(url) && url.startsWith("qyyx")){
					if (!UserData.isLogged(App.getContext())) {
						//未登录
						Intent intent = JumpUtil.getIntentMain(ForumWebViewActivity.this, 3);
						startActivity(intent);
					} else {
						//已登录
						String myPoint = UserData.getJfpoints();
						String speedPoint = mJfPonit;
						if (TextUtils.isEmpty(myPoint)) {
							myPoint = "0";
						}
						if (TextUtils.isEmpty(speedPoint)) {
							speedPoint = "0";
						}
						if (Float.parseFloat(myPoint) < Float.parseFloat(speedPoint)) {
							new ToastView("对不起，您铜币不够").showCenter();
						} else {
							// The reload goes through mHandler so it runs on the main thread after
							// this callback returns.
							mHandler.sendEmptyMessage(RELOAD);
						}
					}

				} else if (!TextUtils.isEmpty(url) && (url.startsWith("medical-lighter:") || url
						.startsWith("alipayqr:") || url.startsWith("alipayrerc:") || url
						.startsWith("alipaysrc:"))) {
					L.e("呼起 测试 1 " + url);
					// The listed app schemes are handed to the system as ACTION_VIEW; if no app
					// handles them the exception is only printed.
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				} else if (!TextUtils.isEmpty(url) && url.startsWith("alipayre:")) {
					L.e("呼起 测试 1 " + url);
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				} else if (!TextUtils.isEmpty(url) && url.startsWith("tel:")) {
					// "tel:123" splits into ["tel", "123"] and dials "123"; a value with more
					// colons only passes the part before the second colon.
					String tel[] = url.split(":");
					if (tel != null && tel.length >= 2) {
						CommonUtil.dial(ForumWebViewActivity.this, tel[1]);
					}
				} else {
					// The default returns false, so the WebView loads ordinary links itself.
					isUrlLoading = super.shouldOverrideUrlLoading(view, url);
				}
			}
			return isUrlLoading;
		}
	}

	/**
	 * Downloads are not saved here; the URL is handed to whatever app handles ACTION_VIEW.
	 */
	private final class MyWebViewDownLoadListener implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition,
									String mimetype, long contentLength) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}
	/**
	 * Pages opened from a push start the main screen with argument 1 after closing, so the user
	 * lands back in the app.
	 */
	@Override
	public void finish() {
		super.finish();
		if (TextUtils.equals(mType, "push")) {
			Intent intent = JumpUtil.getIntentMain(ForumWebViewActivity.this, 1);
			startActivity(intent);
		}

	}

    /**
     * 初始化图片列表ArrayList
     * 注意：特殊专题专用
     */
	private void initImageArrayList() {
        // Created before any scan, so the slide viewer gets an empty list rather than null on
        // other pages.
        mImageUrlList = new ArrayList<String>();
		if (TextUtils.equals(mFromPage,"special_subject")) {
			// Fetches the same mWebUrl HTML apart from the WebView; an empty response is ignored
			// and parsing moves to the shared pool.
			BaseRequest<String> request = new BaseRequest<>(
					0, mWebUrl, new BaseRequest.RequestCallback() {
				@Override
				public void onResponse(Object response) {
					String data = (String)response;
					if (TextUtils.isEmpty(data)){
						return;
					}
					CommonThreadPoolFactory.getDefaultExecutor()
							.execute(new ScanerRunnable(data));
				}
			});
			// Skipped when the request queue does not exist yet.
			if (HttpUtil.getRequestQueue() != null && request != null) {
				HttpUtil.getRequestQueue().add(request);
			}
		}
	}

	/**
	 * 解析html:从html的链接中获取图片地址
	 */
	private class ScanerRunnable implements Runnable {

		private String content;

		public ScanerRunnable(String content) {
			this.content = content;
		}

		@Override
		public void run() {
			// Collects every anchor href ending in .jpg, .png or .jpeg, in document order and with
			// duplicates kept, then posts the batch to the main thread so mImageUrlList is only
			// changed there.
			Document doc = Jsoup.parse(content);
			Elements links = doc.getElementsByTag("a");
			Iterator<Element> iterator = links.iterator();
			Element link;
			final ArrayList<String> found = new ArrayList<String>();
			while (iterator.hasNext()) {
				link = iterator.next();
				String sk = link.attr("href");
				if (!TextUtils.isEmpty(sk)){
					if (sk.endsWith(".jpg") || sk.endsWith(".png")|| sk.endsWith(".jpeg")){
						found.add(sk);
					}
				}
			}
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mImageUrlList.addAll(found);
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the share data request is kept in a field; favorite requests are not cancelled
		// here.
		if (subjectRequest != null) {
			subjectRequest.cancel();
		}
	}
	@Override
	public void onBackPressed() {
		// Replaces the default exit transition with the app's stay and close animations.
		super.onBackPressed();
		overridePendingTransition(R.anim.medlithger_activity_stay,
				R.anim.ralmetix_photo_picker_activity_close);
	}
}
