/*
 * A bottom dialog offers to look up a search key on one of four web targets and opens the chosen
 * one through an ACTION_VIEW intent. Each option row routes through onClick to goBrowser, which
 * builds a query URL with the key percent-encoded by Uri.encode; jumpBrowser then launches it and
 * sets the closing animation.
 */
package com.ralmetix.medicalimaging.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;

public class ChooseSearchPlatformDialog implements View.OnClickListener {
	Context mContext;
	private Dialog mDialog;
	View mView;

	private TextView tv_searched;
	private RelativeLayout rl_baidubaike, rl_baidu, rl_bing, rl_wikibaike, rl_cancel;
	private String key;

	public ChooseSearchPlatformDialog(Context context, String key) {
		this.mContext = context;
		this.key = key;
		initUI();
	}

	private void initUI() {
		mView = LayoutInflater.from(mContext).inflate(R.layout.ralmetix_searchplatformsearch_dialog, null);
		mDialog = new Dialog(mContext, R.style.dialog);
		mDialog.setContentView(mView);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.getWindow().setGravity(Gravity.BOTTOM);
		tv_searched = (TextView) mView.findViewById(R.id.tv_searched);
		// The heading shows the key wrapped in quotation marks.
		tv_searched.setText("搜索“" + key + "”");
		rl_baidubaike = (RelativeLayout) mView.findViewById(R.id.rl_baidubaike);
		rl_baidu = (RelativeLayout) mView.findViewById(R.id.rl_baidu);
		rl_bing = (RelativeLayout) mView.findViewById(R.id.rl_bing);
		rl_wikibaike = (RelativeLayout) mView.findViewById(R.id.rl_wikibaike);
		rl_cancel = (RelativeLayout) mView.findViewById(R.id.rl_cancel);

		rl_baidubaike.setOnClickListener(this);
		rl_baidu.setOnClickListener(this);
		rl_bing.setOnClickListener(this);
		rl_wikibaike.setOnClickListener(this);
		rl_cancel.setOnClickListener(this);
	}

	public void show() {
		if (mDialog != null) {
			mDialog.show();
		}
	}

	public void dismiss() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		// The dialog is dismissed before any branch runs, so a browser launch always starts with
		// the dialog already closed.
		dismiss();
		switch (v.getId()) {
		case R.id.rl_baidubaike:
			goBrowser(R.id.rl_baidubaike);
			break;

		case R.id.rl_baidu:
			goBrowser(R.id.rl_baidu);
			break;

		case R.id.rl_bing:
			goBrowser(R.id.rl_bing);
			break;

		case R.id.rl_wikibaike:
			goBrowser(R.id.rl_wikibaike);
			break;

		case R.id.rl_cancel:
			dismiss();
			Animation adim = AnimationUtils.loadAnimation(mContext, R.anim.push_top_out);
			mView.setAnimation(adim);
			break;

		}

	}

	private void goBrowser(int viewID) {
		switch (viewID) {
		case R.id.rl_baidubaike:
			jumpBrowser("http://baike.baidu.com/search/word?word=" + Uri.encode(key));
			break;

		case R.id.rl_baidu:
			jumpBrowser("http://www.baidu.com/s?wd=" + Uri.encode(key));
			break;

		case R.id.rl_bing:
			jumpBrowser("http://cn.bing.com/images/search?q=" + Uri.encode(key));
			break;

		case R.id.rl_wikibaike:
			// The trimmed key must consist only of ASCII letters, or be empty, to use the English
			// mobile edition. "MRI" qualifies, while "MRI scan", which has a space, or any Chinese
			// text goes to the Chinese edition. Only the test uses the trimmed key; the URL
			// encodes the key as given.
			if (key.trim().matches("^[a-zA-Z]*")) {
				jumpBrowser("http://en.m.wikipedia.org/wiki/" + Uri.encode(key));
			} else {
				jumpBrowser("http://zh.m.wikipedia.org/wiki/" + Uri.encode(key));
			}
			break;
		}
	}

	/**
	 * 跳转浏览器
	 * 
	 * @param url
	 */
	private void jumpBrowser(String url) {
		// startActivity throws ActivityNotFoundException when no app handles the URL, and in that
		// case the dismiss and animation below do not run.
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		Uri uri = Uri.parse(url);
		intent.setData(uri);
		mContext.startActivity(intent);
		dismiss();
		Animation adim = AnimationUtils.loadAnimation(mContext, R.anim.push_top_out);
		mView.setAnimation(adim);
	}

	/**
	 * Sets the content view's next animation, the same call the cancel and launch paths make with
	 * push_top_out.
	 */
	public void setAnimation(Animation adim) {
		mView.setAnimation(adim);
	}

}
