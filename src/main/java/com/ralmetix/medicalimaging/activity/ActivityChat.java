/*
 * An activity that does no more than pass creation through to BaseActivity and set no layout of
 * its own.
 */
package com.ralmetix.medicalimaging.activity;

import android.os.Bundle;

import com.ralmetix.medicalimaging.BaseActivity;

public class ActivityChat extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
