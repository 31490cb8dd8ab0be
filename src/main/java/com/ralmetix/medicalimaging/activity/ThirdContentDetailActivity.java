/*
 * Loads the "url" extra into an in-app WebView with JavaScript on. The progress dialog closes when
 * a page finishes, and Back goes back through the WebView history before leaving.
 */
package com.ralmetix.medicalimaging.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;

/**
 * 文献检索结果的详情页：在页内打开 url 指向的文献页面。
 */
public class ThirdContentDetailActivity extends BaseActivity {
	private WebView wv_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_third_content_detail);
		TextView tv_finish_back = (TextView) findViewById(R.id.tv_finish_back);
		tv_finish_back.setOnClickListener(this);
		wv_content = (WebView) findViewById(R.id.wv_content);
		WebSettings settings = wv_content.getSettings();
		settings.setJavaScriptEnabled(true);
		// Setting a client keeps link clicks inside the WebView and gives a hook to close the
		// progress dialog.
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
		if (v.getId() == R.id.tv_finish_back) {
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// Back first goes to the previous page in the WebView and closes the screen only when
		// there is no history left.
		if (wv_content.canGoBack()) {
			wv_content.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
