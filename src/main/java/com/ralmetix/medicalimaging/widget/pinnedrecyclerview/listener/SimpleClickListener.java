/*
 * Watches a RecyclerView's touches through a GestureDetectorCompat without consuming them. Each
 * tap or long press is resolved, via dispatch, to the row under it. If the touch point falls
 * inside one of that row's visible registered children, a child callback runs; otherwise the row
 * callback runs. Subclasses choose which of the four abstract callbacks they handle.
 */
package com.ralmetix.medicalimaging.widget.pinnedrecyclerview.listener;

import android.graphics.Rect;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.ralmetix.medicalimaging.widget.pinnedrecyclerview.BaseQuickAdapter;
import com.ralmetix.medicalimaging.widget.pinnedrecyclerview.BaseViewHolder;

/**
 * An item touch listener for a RecyclerView with a BaseQuickAdapter: a tap on a row reports an item
 * click, a tap on one of the row's registered children (BaseViewHolder.addOnClickListener) reports a
 * child click; long presses likewise.
 */
public abstract class SimpleClickListener implements RecyclerView.OnItemTouchListener {

	public static String TAG = "SimpleClickListener";

	private GestureDetectorCompat mGestureDetector;
	private RecyclerView recyclerView;

	@Override
	public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
		// The detector is created on the first intercepted event and recreated if this listener
		// sees a different RecyclerView; onTouchEvent relies on it already existing.
		if (recyclerView != rv) {
			recyclerView = rv;
			mGestureDetector = new GestureDetectorCompat(rv.getContext(), new ItemTouchGesture());
		}
		mGestureDetector.onTouchEvent(e);
		// Returning false never takes the gesture from the RecyclerView, so scrolling and the
		// rows' own handling continue while the detector only watches.
		return false;
	}

	@Override
	public void onTouchEvent(RecyclerView rv, MotionEvent e) {
		mGestureDetector.onTouchEvent(e);
	}

	@Override
	public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
	}

	private class ItemTouchGesture extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			dispatch(e, false);
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			dispatch(e, true);
		}
	}

	private void dispatch(MotionEvent e, boolean longPress) {
		// Only rows of a BaseQuickAdapter are reported; a touch on empty space or on a row without
		// an adapter position (for example during removal) is ignored.
		View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
		if (child == null || !(recyclerView.getAdapter() instanceof BaseQuickAdapter)) {
			return;
		}
		RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(child);
		int position = vh.getAdapterPosition();
		if (position == RecyclerView.NO_POSITION) {
			return;
		}
		BaseQuickAdapter adapter = (BaseQuickAdapter) recyclerView.getAdapter();
		if (vh instanceof BaseViewHolder) {
			// The ids are checked in registration order, and the first visible child containing
			// the touch wins; with no match the tap counts as a row click.
			for (Integer id : ((BaseViewHolder) vh).getChildClickViewIds()) {
				View target = child.findViewById(id);
				if (target != null && target.isShown() && inRangeOfView(target, e)) {
					if (longPress) {
						onItemChildLongClick(adapter, target, position);
					} else {
						onItemChildClick(adapter, target, position);
					}
					return;
				}
			}
		}
		if (longPress) {
			onItemLongClick(adapter, child, position);
		} else {
			onItemClick(adapter, child, position);
		}
	}

	private static boolean inRangeOfView(View view, MotionEvent ev) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		// Screen coordinates are compared with the event's raw coordinates, so a child nested at
		// any depth inside the row is tested correctly.
		Rect r = new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
		return r.contains((int) ev.getRawX(), (int) ev.getRawY());
	}

	public abstract void onItemClick(BaseQuickAdapter adapter, View view, int position);

	public abstract void onItemLongClick(BaseQuickAdapter adapter, View view, int position);

	public abstract void onItemChildClick(BaseQuickAdapter adapter, View view, int position);

	public abstract void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position);
}
