/*
 * Shows the growth explanation page from a remote URL in a WebView, under a title bar whose two
 * left controls both close the screen. It reuses the help layout, so the view ids match the help
 * screen; only the title and page URL differ. initViews sets the title, configures the WebView and
 * starts the load immediately. finish is overridden so each close plays the stay/close transition.
 */
package com.ralmetix.medicalimaging.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;

/**
 * 成长说明界面
 * */
public class D0_RankHelpActivity extends  Activity implements View.OnClickListener {

	private TextView mTvLeftCancleBtn,mTvLeftBackBtn ,mTitleView;
	private ImageView iv_lesion_classify_back;
	private WebView wv_content;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.d0_help_activity);
		initViews();
	}

	private void initViews() {
		mTvLeftCancleBtn = (TextView) findViewById(R.id.tvTitleBtnLeftButton);
		mTvLeftBackBtn = (TextView) findViewById(R.id.tvTitleArrowBtnLeft);
		iv_lesion_classify_back = (ImageView) findViewById(R.id.iv_lesion_classify_back);
		mTitleView=(TextView)findViewById(R.id.tvTitleName);
		mTitleView.setText("成长说明");
		iv_lesion_classify_back.setVisibility(View.VISIBLE);
		mTvLeftCancleBtn.setVisibility(View.VISIBLE);
		mTvLeftBackBtn.setVisibility(View.VISIBLE);
		mTvLeftCancleBtn.setOnClickListener(this);
		mTvLeftBackBtn.setOnClickListener(this);
		wv_content=(WebView)findViewById(R.id.wv_content);
		
		// The page is fitted to the screen width through wide viewport plus overview mode, form
		// input is not stored, and UTF-8 is used when the page gives no encoding.
		WebSettings mWebSettings = wv_content.getSettings();  
        mWebSettings.setBuiltInZoomControls(true); //设置在WebView内部是否允许使用屏幕控件缩放  

        mWebSettings.setSaveFormData(false);
        mWebSettings.setUseWideViewPort(true);   
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setSupportZoom(false);
        
         mWebSettings.setDefaultTextEncodingName("UTF-8");
        wv_content.loadUrl("http://www.helpdesk.example/help/help_show/4");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Either left control closes the screen.
			case R.id.tvTitleBtnLeftButton:
			case R.id.tvTitleArrowBtnLeft:
				finish();
				break;
	
			default:
				break;
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Runs after super.finish so this pair overrides the default exit transition.
		overridePendingTransition(R.anim.medlithger_activity_stay,
				R.anim.ralmetix_photo_picker_activity_close);
	}
}
