/*
 * Lets a custom ViewHolder ask an ItemTouchHelper to start dragging it.
 */
package com.ralmetix.medicalimaging.newversion.customview.dragrecyclerview;

import android.support.v7.widget.RecyclerView;

/** 用于自定义的ViewHolder通知ItemTouchHelper拖拽。 */
public interface IDragListener {
	void startDrag(RecyclerView.ViewHolder viewHolder);
}
