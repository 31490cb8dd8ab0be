/*
 * Lets a vertical drag push a top view up under a title line and pull it back, by changing only
 * the top view's top margin inside this LinearLayout so the bottom view follows it. init must run
 * after the top view has been measured, because it reads that height and only then turns dragging
 * on. onInterceptTouchEvent decides when a vertical move belongs to this layout, onTouchEvent sets
 * the margin through handleBottomView while the finger moves, and on release startMoveAnimation
 * snaps to fully expanded (margin 0) or fully collapsed (minus the top height plus the title
 * height). Progress goes to OnViewUpdateListener as a percent, and the end reached goes to
 * OnAnimFinishListener.
 */
package com.ralmetix.medicalimaging.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.ralmetix.medicalimaging.inter.AnimListener;

public class PushLayout extends LinearLayout {
	
	/**
	 * Collapsed limit: the bottom view's top equals this when the top view is fully pushed up;
	 * init sets it to 0.
	 */
	private int mTitleHeight;  //标题高度
	/**
	 * Expanded limit, read from the top view's height; the bottom view's top equals it when
	 * nothing is pushed up.
	 */
	private int mTopInitHeight; //初始上方布局高度
	/**
	 * How far the top view was already collapsed when the drag began, the initial height minus the
	 * bottom view's top; e.g. 400 and a top of 100 give 300.
	 */
	private int baseBottomMargin;
	private int baseTopMargin;
	/**
	 * Drag distance since the down event; on release only its sign picks the snap direction.
	 */
	private float moveY;
	
	private OnAnimFinishListener mOnAnimFinishListener;
	private OnViewUpdateListener mOnViewUpdateListener; //view更新事件回调
	private float mDownY;
	//检测是否是按下的出现在标题处
	private float mInterceptY;
	//是否垂直方向拖动
	private boolean mIsBeingDragged = false;
	
	private View mBottomListView; //bottom内容里有ListView的
	private ViewGroup mTopView;
	private View mBottomView;
	private int mTouchSlop;
	
	/**
	 * Stays false until init runs, so no touch is intercepted before the views are known.
	 */
	private boolean isSupportPush = false;
	/**
	 * 第一次拖动的totop，totail
	 */
	private float topMargin = 0;
	/**
	 * When set, it replaces the default end listener in startMoveAnimation, so the baselines and
	 * OnAnimFinishListener are then not updated there.
	 */
	private AnimListener mAnimListener = null; //动画监听器，支持自己写

	public PushLayout(Context context) {
		super(context);
		initView();
	}
	
	public PushLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	private void initView() {
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		if (!isSupportPush) { //不支持推动
			return false;
		}
		final int action = ev.getAction();

		//当mBottomListView是ListView且展开并且可以滑动时候不拦截
		if (action == MotionEvent.ACTION_MOVE) {
			if (mBottomListView == null) { //展示上方时候处理 
				if (isSlideTop()) {
					return false;
				}
			} else {
				//当前按下位置的纵坐标
				float tempY = ev.getY();
				if (mBottomListView instanceof AbsListView) {
					int firstVisibleItem = ((AbsListView) mBottomListView)
							.getFirstVisiblePosition();
					if (firstVisibleItem != 0 && tempY - mDownY > 0) {
						return false;
					}
				} else {
					if (mBottomListView.getScrollY() >= mTouchSlop
							&& tempY - mDownY > 0) {
						return false;
					}
				}
			}
		}
		// Up or cancel ends any drag and is not intercepted, so a tap still reaches the child.
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			mIsBeingDragged = false;
		
			return false;
		}
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mInterceptY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mIsBeingDragged) {
		        
				return true;
			}

			final float currentY = ev.getY();
			//底部显示时候判断index为0的view或者当前全屏时向下不touch
			if (isSlideBottom() && currentY > mInterceptY) {
					mIsBeingDragged = false;
		       
					return false;
			}
			if (isSlideTop() && currentY < mInterceptY) {
					mIsBeingDragged = false;
		     
					return false;
			}

			// Only a move beyond the touch slop starts a drag; after that every move is
			// intercepted and goes to onTouchEvent.
			if (Math.abs(currentY - mInterceptY) > mTouchSlop) {
				mIsBeingDragged = true; //垂直方向移动			
		      
				return true;
			}
		}		
		
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		if (!mIsBeingDragged) {
			return false;
		}
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The settled position becomes the new baseline; if it is already an end no animation
			// runs and the listener is told here, otherwise the animation's end listener reports
			// it.
			baseBottomMargin = mTopInitHeight - mBottomView.getTop();
			baseTopMargin  = mBottomView.getTop();
			mIsBeingDragged = false;
			if (!isSlideTop() && !isSlideBottom())
				startMoveAnimation(isSlideUp(moveY)); // 开始移动动画
			
			if (mOnAnimFinishListener != null) {
				if (isSlideTop()) {
					mOnAnimFinishListener.up();
				} else if (isSlideBottom()) {
					mOnAnimFinishListener.down();
				}
			}
			break;

		case MotionEvent.ACTION_MOVE:
			float currentY = event.getY();
			moveY = currentY - mDownY;
					
			// At either end the baseline is refreshed on each move, so a drag that hits a limit
			// and reverses counts from that limit.
			if (isSlideTop() || isSlideBottom()) {
				baseBottomMargin = mTopInitHeight - mBottomView.getTop();
				baseTopMargin  = mBottomView.getTop();
			}
			
			handleBottomView((int) moveY);
			
			break;
		}
		return true;
	}

	/**
	 * 处理BottomView
	 * @param moveY
	 */
	private void handleBottomView(int moveY) {
	
		// Example with initial height 400, title 0, bottom top 100 (baseBottomMargin 300,
		// baseTopMargin 100): dragging down 150 gives 250, within 400, so the margin is 150 - 300
		// = -150; dragging down 350 gives 450 and clamps to 0.
		boolean isSlipUp = moveY < 0;
		
		if (!isSlipUp) {
			if (!isSlideBottom()) {
				if (Math.abs(baseTopMargin + moveY) > mTopInitHeight) { //处于0的情况需要处理			
					topMargin = 0;
				} else {
					topMargin = moveY - baseBottomMargin;
				}
			} else { //底部场景
				topMargin = 0;
			}
		} else {
			// Moving up clamps at minus the initial height plus the title height; from expanded
			// (baseBottomMargin 0) a move of -120 stays within 400 and gives -120.
			if (!isSlideTop()) {
				if (Math.abs(moveY - baseBottomMargin) > mTopInitHeight - mTitleHeight) {
					topMargin = -mTopInitHeight + mTitleHeight;
				} else {
					topMargin = moveY - baseBottomMargin;
				}
			} else {
				topMargin = -mTopInitHeight + mTitleHeight;
			}
		}
	
		LayoutParams topLp = (LinearLayout.LayoutParams) mTopView.getLayoutParams();
		topLp.setMargins(topLp.leftMargin, (int) topMargin, topLp.rightMargin, topLp.bottomMargin);
		mTopView.setLayoutParams(topLp);
		
		// 1 when expanded, 0 when collapsed; a margin of -120 over a range of 400 gives 0.7.
		float percent = 1 - Math.abs(topMargin / (mTopInitHeight - mTitleHeight));
		
		if (mOnViewUpdateListener != null) { //view更新回调
			mOnViewUpdateListener.onUpdate(isSlipUp, percent);
		}
	}
	
	private void handleBottomViewByMargin(int topMargin) {
		LayoutParams topLp = (LinearLayout.LayoutParams) mTopView.getLayoutParams();
		topLp.setMargins(topLp.leftMargin, topMargin, topLp.rightMargin, topLp.bottomMargin);
		mTopView.setLayoutParams(topLp);
	}

	/**
	 * 开始滑动重置底部View
	 */
	public void startMoveAnimation(boolean slideUp) {
		int end, start;
		if (slideUp) {
			end = -mTopInitHeight + mTitleHeight;
			start = -baseBottomMargin;
		} else {
			end = 0;
			start = -baseBottomMargin;
		}
			
		// Sliding up with baseBottomMargin 120 and range 400: start -120, end -400, total 520,
		// offset 120, so the final value gives 1 - (400 + 120) / 520 = 0. Sliding down, total is
		// the baseline distance and the final margin 0 gives 1.
		final float total = Math.abs(end + start);
		final int offset = Math.abs(start); 
		ValueAnimator animator = ValueAnimator.ofInt(start, end).setDuration(200);
		
		animator.addUpdateListener(
				new ValueAnimator.AnimatorUpdateListener() {

					@Override
					public void onAnimationUpdate(ValueAnimator animator) {
						int topMargin = (Integer) animator.getAnimatedValue();
						float percent;
						if (slideUp) {
							percent = 1 - (Math.abs(topMargin) + offset) / total;
						} else {
							percent = 1 - Math.abs(topMargin / total);
						}
						handleBottomViewByMargin(topMargin);
						if (mOnViewUpdateListener != null) { //view更新回调
							mOnViewUpdateListener.onUpdate(slideUp, percent);
						}
					}
				});
		if (mAnimListener != null) {
			animator.addListener(mAnimListener);
		} else {
			animator.addListener(new AnimListener() {
	
			
				@Override
				public void onAnimationStart(Animator animation) {
					super.onAnimationStart(animation);
				}
	
				@Override
				public void onAnimationEnd(Animator animation) {
					// Baselines are re-read from the bottom view, so the next drag starts where
					// the animation stopped.
					baseBottomMargin = mTopInitHeight - mBottomView.getTop();
					baseTopMargin   = mBottomView.getTop();
					if (mOnAnimFinishListener != null) {
						if (slideUp) {
							mOnAnimFinishListener.up();
						} else {
							mOnAnimFinishListener.down();
						}
					}
				}
	
				@Override
				public void onAnimationCancel(Animator animation) {
					// A cancelled animation still refreshes the baselines and reports an end.
					onAnimationEnd(animation);
				}
	
			});
		}
		animator.setInterpolator(new DecelerateInterpolator());
		animator.start();

	}
	
	/**
	 * 
	 * @param top 要移动的view top
	 * @param bottom 基础的view
	 */
	public void init(ViewGroup top, View bottom) {
		// The top height read here bounds every margin, so this must run after layout; it also
		// enables pushing.
		mTopView = top;
		mBottomView = bottom;
		mTitleHeight = 0;
		mTopInitHeight = mTopView.getHeight();
		baseBottomMargin = mTitleHeight;
		baseTopMargin = 0;
		
		isSupportPush = true;
	}
	
	/**
	 * Unlike init, it leaves the title height, baselines and the push switch unchanged.
	 */
	public void initHeight(ViewGroup top) {
		mTopView = top;		
		mTopInitHeight = top.getHeight();
	}
	
	public void setBottomListView(View mBottomListView) {
		this.mBottomListView = mBottomListView;
	}

	/**
	 * False until a bottom view is set.
	 */
	public boolean isSlideTop() {
		return mBottomView != null && (mBottomView.getTop() == mTitleHeight);
	}

	private boolean isSlideBottom() {
		return mBottomView.getTop() == mTopInitHeight;
	}
	
	private boolean isSlideUp(float movY) {
		return movY < 0;
	}


	public void setAnimOnFinishListener(OnAnimFinishListener mFinishListener) {
		this.mOnAnimFinishListener = mFinishListener;
	}

	public OnAnimFinishListener getOnAnimFinishListener() {
		return mOnAnimFinishListener;
	}

	public void setOnViewUpdateListener(
			OnViewUpdateListener mViewUpdateListener) {
		this.mOnViewUpdateListener = mViewUpdateListener;
	}

	public OnViewUpdateListener getOnViewUpdateListener() {
		return mOnViewUpdateListener;
	}

	public interface OnAnimFinishListener {
		public void up();

		public void down();
	}
	
	public interface OnViewUpdateListener {
		public void onUpdate(boolean slideUp, float percent);
	}
}
