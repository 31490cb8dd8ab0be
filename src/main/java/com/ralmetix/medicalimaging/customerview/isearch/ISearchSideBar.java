package com.ralmetix.medicalimaging.customerview.isearch;

import android.content.Context;
import android.util.AttributeSet;

import com.ralmetix.medicalimaging.widget.SideBar;

/**
 * The vertical A-Z index at the side of the search lists: the contact list's SideBar, here without
 * the centre TextView.
 */
public class ISearchSideBar extends SideBar {

	public ISearchSideBar(Context context) {
		super(context);
	}

	public ISearchSideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ISearchSideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
