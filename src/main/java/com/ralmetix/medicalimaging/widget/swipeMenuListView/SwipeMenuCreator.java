package com.ralmetix.medicalimaging.widget.swipeMenuListView;

/**
 * Fills the swipe menu of a row (once per view type of the list's adapter).
 */
public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}
