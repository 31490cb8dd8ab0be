/*
 * Shows a plain text message passed by the caller under the "content" extra, with a back image
 * that closes the screen.
 */
package com.ralmetix.medicalimaging.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;

public class D0_SysMsgTextActivity extends BaseActivity {
	private String content;
	private ImageView mBackView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.d0_sysmsg_text_content_activity);
		if (mProgressDialog.isShowing()) {

			mProgressDialog.dismiss();

		}
		// A missing extra gives null, which the text view shows as empty.
		content = getIntent().getStringExtra("content");
		initViews();
	
	}

	private void initViews() {
		mBackView = (ImageView) findViewById(R.id.iv_title_left);
		TextView tv_msgcontent = (TextView)findViewById(R.id.tv_msgcontent);
		tv_msgcontent.setText(content);
		mBackView.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// BaseActivity's handler runs first; the switch then handles only the back image.
		super.onClick(v);
		switch(v.getId()){
		case R.id.iv_title_left:
			finish();
			break;
		}
	}
}
