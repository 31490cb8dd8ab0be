/*
 * Shows a centered dialog with a title, a message and a cancel text. The cancel text dismisses it
 * until setTitleMessage hands that click to the caller's listener, and any loss of window focus
 * also dismisses it.
 */
package com.ralmetix.medicalimaging.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;

public class QianDaoJiangLiDialog extends Dialog {
	private Context mContext;
	private TextView tv_chakanhuizhang;
	private TextView mTvTitle;
	private TextView mTvCancle;

	public QianDaoJiangLiDialog(Context context) {
		this(context, R.style.CustomProgressDialog);
		// Only this constructor assigns it; the two-argument one leaves it null.
		mContext = context;
	}

	public QianDaoJiangLiDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.qiandao_jiangli_dialog);
		getWindow().getAttributes().gravity = Gravity.CENTER;
		tv_chakanhuizhang = (TextView) findViewById(R.id.tv_chakanhuizhang);
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mTvCancle = (TextView) findViewById(R.id.tv_cancle);
		mTvCancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
	}

	/**
	 * 当窗口焦点改变时调用
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		if (!hasFocus) {
			dismiss();
		}
	}

	public void setMessage(String msg) {
		// Concatenation shows a null message as the text "null" instead of failing.
		tv_chakanhuizhang.setText("" + msg);
	}

	public void setTitleMessage(String title, String msg,String cancle,final DialogInterface.OnClickListener listener) {
		tv_chakanhuizhang.setText("" + msg);
		mTvTitle.setText("" + title);
		mTvCancle.setText(cancle);
		// Replaces the dismissing click, so the listener must dismiss itself if needed; it
		// receives 0 as the button index.
		mTvCancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(QianDaoJiangLiDialog.this, 0);
			}
		});
	}
}
