/*
 * Drives an ItemTouchHelper from two flags that start false, so neither long-press drag nor swipe
 * works until setDragEnable or setSwipeEnable turns them on. BookShelfTouchHelper calls those
 * setters. Allowed directions are picked per layout manager, and moves and swipes are passed on to
 * the listener as adapter positions.
 */
package com.ralmetix.medicalimaging.newversion.customview.dragrecyclerview;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * ItemTouchHelper callback of the bookshelf: dragging moves an item (in a grid in all four
 * directions, in a list up and down), swiping left or right removes it. Both are reported to the
 * OnItemTouchCallbackListener; each can be switched off.
 */
public class TouchCallback extends ItemTouchHelper.Callback {

	private final OnItemTouchCallbackListener onItemTouchCallbackListener;
	private boolean isCanDrag = false;
	private boolean isCanSwipe = false;

	public TouchCallback(OnItemTouchCallbackListener onItemTouchCallbackListener) {
		this.onItemTouchCallbackListener = onItemTouchCallbackListener;
	}

	void setDragEnable(boolean canDrag) {
		isCanDrag = canDrag;
	}

	void setSwipeEnable(boolean canSwipe) {
		isCanSwipe = canSwipe;
	}

	@Override
	public boolean isLongPressDragEnabled() {
		// Dragging starts on long press and only while the drag flag is on.
		return isCanDrag;
	}

	@Override
	public boolean isItemViewSwipeEnabled() {
		return isCanSwipe;
	}

	@Override
	public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
		RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
		int dragFlag;
		int swipeFlag;
		// Grid layouts get a swipe flag of 0, so items in a grid cannot be swiped even when
		// swiping is enabled.
		if (layoutManager instanceof GridLayoutManager || layoutManager instanceof StaggeredGridLayoutManager) {
			dragFlag = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT | ItemTouchHelper.UP | ItemTouchHelper.DOWN;
			swipeFlag = 0;
		} else {
			dragFlag = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
			swipeFlag = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
		}
		return makeMovementFlags(dragFlag, swipeFlag);
	}

	@Override
	public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
		// With no listener the move is refused; otherwise the listener's answer tells
		// ItemTouchHelper whether the item moved.
		return onItemTouchCallbackListener != null
				&& onItemTouchCallbackListener.onMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
	}

	@Override
	public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
		// With no listener a swipe is not reported anywhere.
		if (onItemTouchCallbackListener != null) {
			onItemTouchCallbackListener.onSwiped(viewHolder.getAdapterPosition());
		}
	}
}
