/*
 * Hosts TextAnswerFragment in fl_content and does nothing else.
 */
package com.ralmetix.medicalimaging.activity.forum;

import android.os.Bundle;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.fragment.community.TextAnswerFragment;

/**
 * 文字提问：承载 TextAnswerFragment 的发问界面（与 TextVoteActivity 对应）。
 */
public class TextAnswerActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_text_answer);
		dismissPd();
		// Using replace means a fragment restored after re-creation is swapped for a new one
		// instead of being stacked under it.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fl_content, TextAnswerFragment.newInstance())
				.commitAllowingStateLoss();
	}
}
