/*
 * Shows a web page inside the app and, if an order link was passed, offers a button that opens
 * that link in the same WebView. The progress dialog closes when a page finishes loading, and Back
 * first goes back through the WebView history before it leaves.
 */
package com.ralmetix.medicalimaging.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;

/**
 * 专题/商品详情页：页内打开 url；带 orderUrl（积分商品）时，右上角“兑换”打开下单页。
 */
public class SubJectDetailActivity extends BaseActivity {
	private WebView wv_content;
	private String orderUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subject_detail);
		findViewById(R.id.tv_finish_back).setOnClickListener(this);
		TextView tv_order = (TextView) findViewById(R.id.tv_order);
		orderUrl = getIntent().getStringExtra("orderUrl");
		String point = getIntent().getStringExtra("point");
		// Without an order link, the button is removed from the layout and never gets a click
		// listener.
		if (TextUtils.isEmpty(orderUrl)) {
			tv_order.setVisibility(View.GONE);
		} else {
			tv_order.setVisibility(View.VISIBLE);
			// With point "50" the label reads "兑换(50积分)"; with no point it reads just "兑换".
			tv_order.setText(TextUtils.isEmpty(point) ? "兑换" : "兑换(" + point + "积分)");
			tv_order.setOnClickListener(this);
		}
		wv_content = (WebView) findViewById(R.id.wv_content);
		WebSettings settings = wv_content.getSettings();
		settings.setJavaScriptEnabled(true);
		// The client keeps links inside this WebView and closes the progress dialog at the end of
		// each page load.
		wv_content.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				dismissPd();
			}
		});
		wv_content.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_finish_back:
			finish();
			break;
		case R.id.tv_order:
			// The order page loads in the same WebView, so Back returns to the detail page.
			wv_content.loadUrl(orderUrl);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Goes back through the pages opened in the WebView before leaving the screen.
		if (wv_content.canGoBack()) {
			wv_content.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
