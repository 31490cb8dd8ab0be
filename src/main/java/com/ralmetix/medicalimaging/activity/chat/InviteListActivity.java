/*
 * Shows group-chat invitations by hosting a SystemMessageFragment built with newInstance(2), under
 * a title bar whose back button closes the screen.
 */
package com.ralmetix.medicalimaging.activity.chat;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.fragment.center.SystemMessageFragment;

/**
 * 功能描述：消息---邀请群聊
 */
public class InviteListActivity extends BaseActivity {

	private TextView mTvTitle;
	private TextView mTvBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite);
		dismissPd();
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mTvBack = (TextView) findViewById(R.id.tv_back);
		mTvTitle.setText(getString(R.string.invite));
		mTvBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InviteListActivity.this.finish();
			}
		});
		// Added only on a fresh start; after recreation the fragment manager restores the existing
		// fragment, so adding it again would stack a duplicate.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.invite_fragment_container, SystemMessageFragment.newInstance(2)).commit();
		}
	}

	@Override
	public void finish() {
		super.finish();
	}
}
