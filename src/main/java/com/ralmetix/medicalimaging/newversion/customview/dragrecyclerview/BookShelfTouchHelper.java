package com.ralmetix.medicalimaging.newversion.customview.dragrecyclerview;

import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * The ItemTouchHelper of the bookshelf, with dragging and swiping switched through its callback.
 */
public class BookShelfTouchHelper extends ItemTouchHelper {

	private final TouchCallback callback;

	public BookShelfTouchHelper(TouchCallback callback) {
		super(callback);
		this.callback = callback;
	}

	public void setEnableDrag(boolean canDrag) {
		callback.setDragEnable(canDrag);
	}

	public void setEnableSwipe(boolean canSwipe) {
		callback.setSwipeEnable(canSwipe);
	}
}
