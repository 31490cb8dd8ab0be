/*
 * Same two-child stacking layout as StickPushLayout, except that the snap starts during the drag,
 * not on lift. Each MOVE is compared with the previous event's point. A vertical step of at least
 * the touch slop starts a 200 ms scroll that either hides the top view or brings it back. Other
 * moves, and any move after the snap ends, go to the children. While a snap runs, MOVE events are
 * swallowed and an UP reaches the children as a cancel. The listener is told on every event
 * whether the top view is scrolled off. Events are logged through L.
 */
package com.ralmetix.medicalimaging.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.ralmetix.medicalimaging.utils.L;

public class StickPushLayoutV2 extends ViewGroup {
    private VelocityTracker mVelocityTracker;
    /**
     * Point of the previous event, updated on every action.
     */
    private int mLastX = 0;
    private int mLastY = 0;
    private Scroller mScroller;
    private int mPagingTouchSlop;// 系统认为滑动合理的最小距离

    private int mTopViewHeight;
    private boolean moveDown = false;
	
	public StickPushLayout.ScrollTopListener mScrollTopListener;

	public StickPushLayoutV2(Context context) {
		super(context);
		initView();
	}

	public StickPushLayoutV2(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public StickPushLayoutV2(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	private void initView() {
		mScroller = new Scroller(getContext());
		mVelocityTracker = VelocityTracker.obtain();
		mPagingTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}
	
	@Override
	protected void onFinishInflate() {
		if (getChildCount()!=2) {
			throw new RuntimeException("只能包含两个元素");
		}
		super.onFinishInflate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int childCount = getChildCount();
		for (int i=0;i<childCount;i++) {
			View childView = getChildAt(i);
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
		// Snap distance used by the touch code.
		mTopViewHeight = firstView.getMeasuredHeight();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int cCount = getChildCount();
		// Layout starts at y 0, ignoring top padding. A GONE child takes no vertical space.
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
		boolean result  = true;
		int currentX = (int) ev.getX();
		int currentY = (int) ev.getY();
		L.e("sticklayout "+ev.getAction());
		// Runs for every event before the switch, so the listener is called often, and twice for a
		// horizontal MOVE.
		if (mScrollTopListener != null) {
			if (!isShowTopView()) {
				mScrollTopListener.top(false);
			} else {
				mScrollTopListener.top(true);
			}
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			/*** 如果平滑拖拽过程还未完成,则强制停止 */
			if (!mScroller.isFinished()) {
				mScroller.forceFinished(true);
			}
			setLastPoint(currentX, currentY);
			// The children's result is ignored and true is returned, so the layout receives the
			// rest of the gesture.
			super.dispatchTouchEvent(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			// Deltas are measured from the previous event, not from DOWN, so only a fast single
			// step can start a snap.
			int deltaX = currentX - mLastX;
			int deltaY = currentY - mLastY;
			setLastPoint(currentX, currentY);
			// While a snap runs, the MOVE is neither passed on nor acted on, and true is returned.
			if (mScroller.isFinished()) {
				moveDown = deltaY > 0;
				if (canHorScroll(deltaX, deltaY)) {
					if (mScrollTopListener != null) {
						if (!isShowTopView()) {
							mScrollTopListener.top(false);
						}else {
							mScrollTopListener.top(true);
						}
					}
					result = super.dispatchTouchEvent(ev);
				} else if (canVerticalScroll(deltaX, deltaY)) {
					if (!moveDown) {
						// Example: with a slop of 24 px, this branch is reached only after a step
						// of 24 px or more, which also clears the slop / 4 = 6 px check.
						if (Math.abs(getScrollY()) < mTopViewHeight && Math.abs(deltaY)>maxSlopValue()) {
							// Example: with the top view 300 px high and scrollY 120, the layout
							// scrolls by 180 and ends at 300.
							smoothScroll(0,mTopViewHeight-Math.abs(getScrollY()));
						}else {
							result = super.dispatchTouchEvent(ev);
						}
					} else {
						if (Math.abs(getScrollY()) >= mTopViewHeight 
								&& Math.abs(deltaY)>maxSlopValue()) {
							// Scrolls back to 0, where the top view shows in full.
							smoothScroll(0, -Math.abs(getScrollY()));
						}else {
							result = super.dispatchTouchEvent(ev);
						}
					}
				} else {
					/*** 当不足最小距离时,让当前事件,继续下发 */
					result = super.dispatchTouchEvent(ev);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			setLastPoint(currentX, currentY);
			L.e("chen getScrollY() "+getScrollY()+" moveDown "+moveDown);
			// An UP that arrives during a snap reaches the children as a cancel, and true is
			// returned.
			if (!mScroller.isFinished()) {
				// A copy of the event is sent as the cancel and recycled straight after, so the
				// original UP is left as it was.
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
				break;
			}else {
				/** 滚动已结束时,事件继续下发处理 */
				result = super.dispatchTouchEvent(ev);
			}
			break;
		default:
			// Other actions, CANCEL included, only update the last point and go to the children.
			setLastPoint(currentX, currentY);
			result = super.dispatchTouchEvent(ev);
			break;
		}
		return result;
	}

	private int maxSlopValue() {
		return mPagingTouchSlop / 4;
	}

	private boolean canVerticalScroll(int deltaX, int deltaY) {
		// A step needs at least the full touch slop and must be strictly more vertical than
		// horizontal. When the two magnitudes are equal, neither check passes and the event goes
		// to the children.
		return mPagingTouchSlop <= Math.abs(deltaY)  && Math.abs(deltaY) > Math.abs(deltaX) ;
	}

	private boolean canHorScroll(int deltaX, int deltaY) {
		return Math.abs(deltaY) < Math.abs(deltaX) ;
	}

	private boolean isShowTopView() {
		return getScrollY() >= mTopViewHeight;
	}
	
	private void setLastPoint(int x, int y) {
		mLastX = x;
		mLastY = y;
	}
	
	public void smoothScroll(int delteX, int delteY) {
		mScroller.startScroll(getScrollX(), getScrollY(),delteX, delteY, 200);
		// invalidate triggers computeScroll, which moves the layout each frame.
		invalidate();
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}
	
	public void setScrollTopListener(StickPushLayout.ScrollTopListener scrollTopListener) {
		this.mScrollTopListener = scrollTopListener;
	}
	
	public static interface ScrollTopListener{
		public void top(boolean istop);
	}

	/****************************  LayOutParams  *****************************/
	@Override
	protected boolean checkLayoutParams(android.view.ViewGroup.LayoutParams p) {
		// The layout params generated below are StickPushLayout.LayoutParams, which match this
		// check.
		return p instanceof StickPushLayout.LayoutParams;
	}

	@Override
	protected android.view.ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new StickPushLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
	}

	@Override
	protected android.view.ViewGroup.LayoutParams generateLayoutParams(android.view.ViewGroup.LayoutParams p) {
		return new StickPushLayout.LayoutParams(p);
	}

	@Override
	public android.view.ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new StickPushLayout.LayoutParams(getContext(), attrs);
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
