/*
 * Holds what a tab needs to build and track its fragment: the host activity, tag, fragment class
 * and arguments. The constructor leaves fragment null until someone assigns it.
 */
package com.ralmetix.medicalimaging;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.ralmetix.medicalimaging.fragment.base.BaseFragment;

public class TabInfo {
	public final FragmentActivity activity;
	public String tag;
	public final Class<?> clss;
	public Bundle args;
	public BaseFragment fragment;

	public TabInfo(FragmentActivity _activity, String _tag, Class<?> _class,
			Bundle _args) {
		activity = _activity;
		tag = _tag;
		clss = _class;
		args = _args;
	}
}
