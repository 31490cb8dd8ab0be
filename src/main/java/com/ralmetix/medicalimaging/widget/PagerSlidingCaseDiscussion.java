package com.ralmetix.medicalimaging.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * The tab row of the case-discussion pages: the selected tab is drawn larger and bold.
 */
public class PagerSlidingCaseDiscussion extends PagerSlidingTabStrip {

	public PagerSlidingCaseDiscussion(Context context) {
		super(context);
	}

	public PagerSlidingCaseDiscussion(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PagerSlidingCaseDiscussion(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Applies the selected and normal tab styles once the tabs exist (before the first page change). */
	public void firstUpdateTabStyles() {
		if (pager != null) {
			selectedPosition = pager.getCurrentItem();
		}
		updateTabStyles();
	}

	@Override
	protected void updateTabStyles() {
		super.updateTabStyles();
		for (int i = 0; i < tabCount; i++) {
			TextView tab = tabText(i);
			if (tab != null) {
				tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, i == selectedPosition ? 17 : 15);
			}
		}
	}
}
