/*
 * A ViewPager that claims every touch gesture and decides from the first movement past a small
 * threshold whether its parent may take over. A mostly vertical drag is released to the parent,
 * and a horizontal one stays with the pager. Each down and move is reported to
 * OnMyTouchListener.onTouch and each up to onTouchUp. A release within 3dp of the down point
 * becomes an onSingleTouch callback. downP and moveType hold per-gesture state that each
 * ACTION_DOWN resets.
 */
package com.ralmetix.medicalimaging.wdiget.dialogsview;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.ralmetix.medicalimaging.utils.AppUtils;

public class ChildViewpager extends ViewPager {
    PointF downP = new PointF();
    PointF curP = new PointF();
    OnSingleTouchListener onSingleTouchListener;
	private Context context;

    public ChildViewpager(Context context) {
        super(context);
		this.context = context;
    }

    public ChildViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
		this.context = context;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting everything routes all events, including those aimed at child pages, through
        // onTouchEvent below.
        return true;

    }

    @Override
	public boolean onTouchEvent(MotionEvent event) {

       curP.x = event.getX();
       curP.y = event.getY();

       if (event.getAction() == MotionEvent.ACTION_DOWN) {
           // moveType 0 means the direction is still undecided, 1 means vertical and 2 means
           // horizontal. It is decided once per gesture.
           moveType = 0;
           downP.x = event.getX();
           downP.y = event.getY();

           // Keeps the parent from intercepting until the direction of the gesture is known.
           getParent().requestDisallowInterceptTouchEvent(true);
           onTouch();
       }
       if (event.getAction() == MotionEvent.ACTION_MOVE) {
           if (moveType == 0) {
               // Vertical is tested first, so a move past the threshold on both axes counts as
               // vertical and goes to the parent. For example, if 5dp converts to 10px, a 20px
               // down and 20px right drag gives moveType 1.
               if (Math.abs(downP.y - curP.y) > AppUtils.dip2px(getContext(), 5)) {
                   moveType = 1;
                   getParent().requestDisallowInterceptTouchEvent(false);
               } else if (Math.abs(downP.x - curP.x) > AppUtils.dip2px(getContext(), 5)) {
                   moveType = 2;
                   getParent().requestDisallowInterceptTouchEvent(true);
               }
           }
           onTouch();
       }
       if (event.getAction() == MotionEvent.ACTION_UP) {
           onTouchUp();
           // A tap is an up within 3dp of the down point on both axes. Returning true here skips
           // ViewPager's own handling of that up.
           if (Math.abs(downP.x - curP.x) < AppUtils.dip2px(getContext(), 3) && Math.abs(downP.y - curP.y) < AppUtils.dip2px(getContext(), 3)) {
               onSingleTouch();
               return true;
           }
       }
       return super.onTouchEvent(event);
   }
    public static interface OnSingleTouchListener {
        public void onSingleTouch();
    }

    public void onSingleTouch() {
        if (onSingleTouchListener != null) {
            onSingleTouchListener.onSingleTouch();
        }
    }

    public void setOnSingleTouchListener(OnSingleTouchListener onSingleTouchListener) {
        this.onSingleTouchListener = onSingleTouchListener;
    }


    private int moveType = 0;

    public static interface OnLongTouchListener {
        public void onLongTouch();
    }

    OnMyTouchListener onMyTouchListener;

    public static interface OnMyTouchListener {
        public void onTouch();

        public void onTouchUp();
    }

    public void onTouch() {
        if (onMyTouchListener != null) {
            onMyTouchListener.onTouch();
        }
    }

    public void onTouchUp() {
        if (onMyTouchListener != null) {
            onMyTouchListener.onTouchUp();
        }
    }

    public void setOnMyTouchListener(OnMyTouchListener onMyTouchListener) {
        this.onMyTouchListener = onMyTouchListener;
    }

    /**
     * Returns the live PointF, which the next ACTION_DOWN overwrites in place.
     */
    public PointF getDownPoint() {
        return downP;
    }



}
