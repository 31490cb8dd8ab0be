/*
 * Callbacks for a list that reports item moves and swipe deletions by adapter position.
 */
package com.ralmetix.medicalimaging.newversion.customview.dragrecyclerview;

public interface OnItemTouchCallbackListener {
	/**
	 * 当itemview被移动
	 * 
	 */
	boolean onMove(int srcPosition, int targetPosition);
 
	/**
	 * 当itemview被侧滑删除
	 *  
	 */
	void onSwiped(int adapterPosition);

}
