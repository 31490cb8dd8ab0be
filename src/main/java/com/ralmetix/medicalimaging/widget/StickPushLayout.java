/*
 * Stacks exactly two children vertically and scrolls the whole layout so that the first child
 * either shows or is scrolled off the top. onMeasure records the first child's height, and the
 * touch code uses it as the snap distance. Every touch event first goes to the children. The
 * layout stores the DOWN point, uses MOVE to tell the listener about horizontal swipes, and on UP
 * may start a 200 ms Scroller animation toward 0 or toward the top view height. computeScroll then
 * applies that animation frame by frame.
 */
package com.ralmetix.medicalimaging.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

public class StickPushLayout extends ViewGroup {
    private Scroller mScroller;
    private int mPagingTouchSlop;// 系统认为滑动合理的最小距离

    private int mTopViewHeight;
    private int deltaX,deltaY;
	private boolean moveDown = false;
	private int beginX,beginY;
	
	public ScrollTopListener mScrollTopListener;

	public StickPushLayout(Context context) {
		super(context);
		initView();
	}

	public StickPushLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public StickPushLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	private void initView() {
		mScroller = new Scroller(getContext());
		mPagingTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}
	
	@Override
	protected void onFinishInflate() {
		// The child count is checked once, after inflation.
		if (getChildCount()!=2) {
			throw new RuntimeException("只能包含两个元素");
		}
		super.onFinishInflate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The size set here is kept when neither dimension is AT_MOST.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int childCount = getChildCount();
		for (int i=0;i<childCount;i++) {
			View childView = getChildAt(i);
			// No height is reserved between children, so each child can measure up to the full
			// height. The casts require MarginLayoutParams, which the generateLayoutParams
			// overrides provide.
			measureChildWithMargins(childView, widthMeasureSpec, 0, heightMeasureSpec, 0);
		}
		
		int widthSpacesize = MeasureSpec.getSize(widthMeasureSpec);
		int widthSpacemode = MeasureSpec.getMode(widthMeasureSpec);
		int heightSpacesize = MeasureSpec.getSize(heightMeasureSpec);
		int heightSpacemode = MeasureSpec.getMode(heightMeasureSpec);
		
		View firstView = getChildAt(0);
		View secondView = getChildAt(1);
		/** 
         * specMode均为EXACTLY,材料已经直到设置的是精确地尺寸，所以直接取出具体地值即可
         * 但是模式为AT_MOST的时候，我们需要进行进一步的判断
         */
		if (widthSpacemode==MeasureSpec.AT_MOST && heightSpacemode==MeasureSpec.AT_MOST) {
			// Example: children 300x200 and 320x800 give a wrapped size of 320x1000.
			int maxWidth = Math.max(firstView.getMeasuredWidth(), secondView.getMeasuredWidth());
			int maxHeight = firstView.getMeasuredHeight()+secondView.getMeasuredHeight();//二者高度相加
			setMeasuredDimension(maxWidth, maxHeight);
		}else if (widthSpacemode == MeasureSpec.AT_MOST) {
			int maxWidth = Math.max(firstView.getMeasuredWidth(), secondView.getMeasuredWidth());
			setMeasuredDimension(maxWidth, heightSpacesize);
		} else if (heightSpacemode == MeasureSpec.AT_MOST) {
			int maxHeight = firstView.getMeasuredHeight()+secondView.getMeasuredHeight();
			setMeasuredDimension(widthSpacesize, maxHeight);
		}
		// Scroll distance at which the first child is fully off screen.
		mTopViewHeight = firstView.getMeasuredHeight();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int cCount = getChildCount();
		// Layout starts at y 0, ignoring top padding, while the left edge uses left padding. cTop
		// grows only by each visible child's measured height, so a GONE child takes no space.
		int cTop = 0;
		int cLeft = getPaddingLeft();
		for (int i = 0; i < cCount; i++) {
			View childView = getChildAt(i);
			MarginLayoutParams cParams = (MarginLayoutParams) childView.getLayoutParams();
			int cl = cLeft + cParams.leftMargin;
			int cr = cl + childView.getMeasuredWidth();
			int ct = cTop + cParams.topMargin;
			int cb = ct + childView.getMeasuredHeight();
			if (childView.getVisibility()!=GONE) {
				childView.layout(cl, ct, cr, cb);
				cTop += childView.getMeasuredHeight();
			}
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Stays true for DOWN, and for an UP that starts a snap, so the layout keeps receiving the
		// gesture whatever the children return.
		boolean result  = true;
		int currentX = (int) ev.getX();
		int currentY = (int) ev.getY();
		// The children see every event before the snap decision is made.
		boolean handled = super.dispatchTouchEvent(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			/*** 如果平滑拖拽过程还未完成,则强制停止 */
			if (!mScroller.isFinished()) {
				mScroller.forceFinished(true);
			}
			beginX = currentX;
			beginY = currentY;
			break;
		case MotionEvent.ACTION_MOVE:
			// Deltas are measured from the DOWN point, so they hold the total drag of the gesture.
			deltaX = currentX - beginX;
			deltaY = currentY - beginY;
			if (canHorScroll(deltaX, deltaY)) {
				if (!isShowTopView()) {
					if (mScrollTopListener != null) {
						mScrollTopListener.top(false);
					}
				}else {
					if (mScrollTopListener != null) {
						mScrollTopListener.top(true);
					}
				}
			}
			result = handled;
			break;
		case MotionEvent.ACTION_UP:
			// deltaX and deltaY are the values stored by the last MOVE.
			moveDown = deltaY > 0;
			if (canVerticalScroll(deltaX, deltaY)) {
				// Example: with the top view 300 px high, scrollY 0 and an upward drag of 150 px,
				// the layout scrolls by 300 - 0 = 300 and the top view ends fully hidden. A 60 px
				// drag starts nothing, but true is still returned.
				if (!moveDown && Math.abs(getScrollY()) < mTopViewHeight) {
					if (Math.abs(deltaY)>=100) {
						smoothScroll(0,mTopViewHeight-Math.abs(getScrollY()));
					}
				} else if (moveDown && Math.abs(getScrollY()) >= mTopViewHeight) {
					// A downward drag while the top view is hidden scrolls back to 0, where the
					// top view shows in full.
					smoothScroll(0, -Math.abs(getScrollY()));
				} else {
					result = handled;
				}
			} else {
				/*** 非竖直滑动时,让当前事件,继续下发 */
				result = handled;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			result = handled;
			break;
		default:
			result = handled;
			break;
		}
		return result;
	}
	
	private int maxSlopValue() {
		return mPagingTouchSlop / 4;
	}

	/**
	 * Ties, including no movement at all, count as vertical.
	 */
	private boolean canVerticalScroll(int deltaX, int deltaY) {
		return Math.abs(deltaY) >= Math.abs(deltaX);
	}

	private boolean canHorScroll(int deltaX, int deltaY) {
		return Math.abs(deltaY) < Math.abs(deltaX) ;
	}

	/**
	 * True once the top view is scrolled fully off screen.
	 */
	private boolean isShowTopView() {
		return getScrollY() >= mTopViewHeight;
	}
	
	public void smoothScroll(int delteX, int delteY) {
		// invalidate leads to a redraw, which calls computeScroll and drives the animation.
		mScroller.startScroll(getScrollX(), getScrollY(),delteX, delteY, 200);
		invalidate();
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		// Each frame jumps to the interpolated position and asks for another frame until the
		// Scroller reports it has finished.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}
	
	public void setScrollTopListener(ScrollTopListener scrollTopListener) {
		this.mScrollTopListener = scrollTopListener;
	}
	
	/**
	 * Receives true when the top view is scrolled off and false otherwise.
	 */
	public static interface ScrollTopListener{
		public void top(boolean istop);
	}

	/****************************  LayOutParams  *****************************/
	@Override
	protected boolean checkLayoutParams(android.view.ViewGroup.LayoutParams p) {
		// Params of any other type are converted by generateLayoutParams(p), which keeps the
		// MarginLayoutParams cast in onLayout working.
		return p instanceof LayoutParams;
	}

	@Override
	protected android.view.ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
	}

	@Override
	protected android.view.ViewGroup.LayoutParams generateLayoutParams(android.view.ViewGroup.LayoutParams p) {
		return new LayoutParams(p);
	}

	@Override
	public android.view.ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	public static class LayoutParams extends MarginLayoutParams {

		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
		}

		public LayoutParams(int width, int height) {
			super(width, height);
		}

		public LayoutParams(MarginLayoutParams source) {
			super(source);
		}

		public LayoutParams(android.view.ViewGroup.LayoutParams source) {
			super(source);
		}

	}
}
