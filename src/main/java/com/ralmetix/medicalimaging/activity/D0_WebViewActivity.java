/*
 * Generic screen that shows an HTML file bundled in the app's assets, with file and title passed
 * as intent extras. onCreate reads the extras before initViews, which uses them to load the page
 * and set the title. When the "expert" extra is true, going back opens ExpertPostActivity before
 * this screen closes. finish is overridden to play the stay/close transition.
 */
package com.ralmetix.medicalimaging.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.BaseActivity;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.forum.ExpertPostActivity;

/**
 * 显示assets中网页文本内容的通用界面
 * */
public class D0_WebViewActivity extends BaseActivity {
	private TextView tv_finish_back, tv_title_name;
	private WebView wv_content;
	private String file_name, title_name;
	private boolean expert;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.d0_webview_activity);
		if (mProgressDialog.isShowing())
			mProgressDialog.dismiss();
		Intent intent = getIntent();
		file_name = intent.getStringExtra("file_name");
		title_name = intent.getStringExtra("title_name");
		// Absent extra defaults to false, so back simply closes the screen.
		expert = intent.getBooleanExtra("expert", false);
		initViews();
	}

	private void initViews() {
		tv_finish_back = (TextView) findViewById(R.id.tv_finish_back);
		tv_title_name = (TextView) findViewById(R.id.tv_title_name);
		wv_content = (WebView) findViewById(R.id.wv_content);
		tv_finish_back.setOnClickListener(this);

		wv_content.loadUrl("file:///android_asset/" + file_name);
		tv_title_name.setText(title_name);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_finish_back:
			// Starting the expert screen before finishing makes it appear in place of this one
			// rather than returning to the previous screen.
			if (expert) {
				Intent intent = new Intent(this, ExpertPostActivity.class);
				startActivity(intent);
			}
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.medlithger_activity_stay,
				R.anim.ralmetix_photo_picker_activity_close);
	}

}
