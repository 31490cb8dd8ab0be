/*
 * Adds one static String-to-String map, shared across all instances, to BaseActivity.
 */
package com.ralmetix.medicalimaging.activity;

import com.ralmetix.medicalimaging.activity.base.BaseActivity;

import java.util.HashMap;

public class BaseInviteActivity extends BaseActivity{
	public static HashMap<String,String> mIdMaps;
}
