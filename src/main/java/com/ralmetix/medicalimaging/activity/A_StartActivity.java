/*
 * Passes the launching intent's "forword" extra, which may be null, on to MainActivity and then
 * finishes, so Back does not return to this screen.
 */
package com.ralmetix.medicalimaging.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ralmetix.medicalimaging.MainActivity;

/**
 * 启动页：打开主界面（带上主界面读取的 forword）后结束自己。
 */
public class A_StartActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("forword", getIntent().getStringExtra("forword"));
		startActivity(intent);
		finish();
	}
}
