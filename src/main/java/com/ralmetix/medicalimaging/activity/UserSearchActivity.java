/*
 * Takes a search keyword from the keyboard's search action and opens the result screen with it.
 * The cancel button hides the keyboard and closes, and every close uses a custom exit animation.
 */
package com.ralmetix.medicalimaging.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.widget.ToastView;

/**
 * 搜索用户：输入昵称/姓名后从键盘提交，结果在 SearchUserResultActivity（关键字放在 "s"）。
 */
public class UserSearchActivity extends BaseActivity implements TextView.OnEditorActionListener {
	private EditText et_search;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_search);
		dismissPd();
		et_search = (EditText) findViewById(R.id.et_search);
		et_search.setOnEditorActionListener(this);
		findViewById(R.id.tv_cancel).setOnClickListener(this);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the keyboard's search key triggers a search; other editor actions are ignored.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			// Trimming makes input of only spaces count as empty, so it gets the prompt and is not
			// sent.
			String keyword = et_search.getText().toString().trim();
			if (TextUtils.isEmpty(keyword)) {
				new ToastView("请输入搜索内容").showCenter();
			} else {
				Intent intent = new Intent(this, SearchUserResultActivity.class);
				intent.putExtra("s", keyword);
				startActivity(intent);
			}
		}
		// Returns true for every action, so the editor's own handling of the key never runs.
		return true;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_cancel) {
			// Hides the keyboard before finishing so it does not stay open over the previous
			// screen.
			AppUtils.hideKeyboard(this, et_search);
			finish();
		}
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.medlithger_activity_stay, R.anim.ralmetix_photo_picker_activity_close);
	}
}
