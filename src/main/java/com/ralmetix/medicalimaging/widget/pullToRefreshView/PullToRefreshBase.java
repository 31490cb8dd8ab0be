/*
 * Stacks three children: a header laid out above the top edge, the wrapped view filling the frame
 * and a footer below the bottom edge. Pulling moves this frame's own scrollY, which goes negative
 * to show the header and positive to show the footer. onInterceptTouchEvent takes a gesture once
 * it passes the touch slop at an edge the mode allows and the subclass reports ready. onTouchEvent
 * turns the finger distance into scrollY, and on release it either starts a refresh or springs
 * back. The spring is animated by the Scroller, which computeScroll drives. createRefreshableView
 * runs inside this constructor, so it can rely only on its arguments.
 */
package com.ralmetix.medicalimaging.widget.pullToRefreshView;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * A container that wraps a scrolling view (the "refreshable view") and adds pull-to-refresh: when
 * the view is at its top (or bottom) and the finger pulls further, a header (or footer) slides in;
 * released far enough, the frame stays open on "loading" and the listener is told. The caller ends
 * it with {@link #onRefreshComplete()}. The mode says which ends can be pulled.
 */
public abstract class PullToRefreshBase<T extends View> extends ViewGroup {

	/**
	 * BOTH allows pulls at both ends.
	 */
	public enum Mode {
		PULL_DOWN_TO_REFRESH, PULL_UP_TO_REFRESH, BOTH;

		boolean canPullDown() {
			return this == PULL_DOWN_TO_REFRESH || this == BOTH;
		}

		boolean canPullUp() {
			return this == PULL_UP_TO_REFRESH || this == BOTH;
		}
	}

	/** Hears pulls from both ends. */
	public interface OnRefreshListener2 {
		void onPullDownToRefresh();

		void onPullUpToRefresh();
	}

	/**
	 * Divides finger travel, so a 200 px pull moves the indicator 100 px.
	 */
	private static final float FRICTION = 2.0f;

	private final T mRefreshableView;
	private final TextView mHeaderView;
	private final TextView mFooterView;
	private final Scroller mScroller;
	private final int mTouchSlop;

	private Mode mMode = Mode.PULL_DOWN_TO_REFRESH;
	private OnRefreshListener2 mOnRefreshListener;
	private boolean mRefreshing;
	private boolean mIsBeingDragged;
	private boolean mPullingDown;
	private float mInitialY, mLastY;
	/**
	 * Serves both as the indicator height and as the release threshold for a refresh.
	 */
	private int mLoadingHeight;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 56 dp, so at density 3 this is 168 px.
		mLoadingHeight = (int) (56 * getResources().getDisplayMetrics().density);
		mHeaderView = makeIndicator(context);
		mFooterView = makeIndicator(context);
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mHeaderView);
		addView(mRefreshableView);
		addView(mFooterView);
		// Starts both indicators on their pull text.
		updateIndicators(false);
	}

	private static TextView makeIndicator(Context context) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(0xFF999999);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		return tv;
	}

	/** Makes the wrapped scrolling view. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the wrapped view shows its first row at the top. */
	protected abstract boolean isReadyForPullDown();

	/** True when the wrapped view shows its last row at the bottom. */
	protected abstract boolean isReadyForPullUp();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public Mode getMode() {
		return mMode;
	}

	public void setOnRefreshListener(OnRefreshListener2 listener) {
		mOnRefreshListener = listener;
	}

	/** Ends a refresh: the header or footer slides away. */
	public void onRefreshComplete() {
		mRefreshing = false;
		updateIndicators(false);
		// Scrolls back to 0 from whichever end was held open.
		smoothScrollTo(0);
	}

	// ---- layout: header above, the view filling this frame, footer below; scrollY 0 = at rest

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int exactW = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		mHeaderView.measure(exactW, MeasureSpec.makeMeasureSpec(mLoadingHeight, MeasureSpec.EXACTLY));
		mFooterView.measure(exactW, MeasureSpec.makeMeasureSpec(mLoadingHeight, MeasureSpec.EXACTLY));
		// With an open height, the frame takes the wrapped view's own measured height.
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			mRefreshableView.measure(exactW, heightMeasureSpec);
			height = mRefreshableView.getMeasuredHeight();
		} else {
			mRefreshableView.measure(exactW, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int w = r - l, h = b - t;
		// The header sits above the frame's top and shows only when scrollY is negative. The
		// footer below shows only when scrollY is positive.
		mHeaderView.layout(0, -mLoadingHeight, w, 0);
		mRefreshableView.layout(0, 0, w, h);
		mFooterView.layout(0, h, w, h + mLoadingHeight);
	}

	// ---- touch

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!isEnabled()) {
			return false;
		}
		int action = ev.getActionMasked();
		// An up or cancel ends any drag and never steals the gesture.
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			mIsBeingDragged = false;
			return false;
		}
		// Once a drag has started, every later move is taken from the child.
		if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
			return true;
		}
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mInitialY = mLastY = ev.getY();
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// No new drag starts while a refresh holds an indicator open.
			if (mRefreshing) {
				break;
			}
			float dy = ev.getY() - mInitialY;
			// The slop is measured from the down point, and the sign of dy picks which end may
			// start.
			if (Math.abs(dy) > mTouchSlop) {
				if (dy > 0 && mMode.canPullDown() && isReadyForPullDown()) {
					mIsBeingDragged = true;
					mPullingDown = true;
					mLastY = ev.getY();
				} else if (dy < 0 && mMode.canPullUp() && isReadyForPullUp()) {
					mIsBeingDragged = true;
					mPullingDown = false;
					mLastY = ev.getY();
				}
			}
			break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Acts only on a drag that onInterceptTouchEvent has started.
		if (!isEnabled() || !mIsBeingDragged) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE: {
			float pulled = (ev.getY() - mInitialY) / FRICTION;
			// Pulling down 300 px gives 150, so scrollY is -150. Pulling up 300 px gives scrollY
			// 150. Moving back past the start point clamps to 0.
			int scrollY = mPullingDown ? (int) -Math.max(0, pulled) : (int) Math.max(0, -pulled);
			scrollTo(0, scrollY);
			// At density 3 the release text appears once scrollY reaches 168, which is a finger
			// pull of 336 px.
			updateIndicators(Math.abs(scrollY) >= mLoadingHeight);
			return true;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			// Released at or beyond the indicator height, a refresh starts. Anything less springs
			// back.
			if (Math.abs(getScrollY()) >= mLoadingHeight) {
				startRefreshing(mPullingDown);
			} else {
				smoothScrollTo(0);
			}
			return true;
		}
		return true;
	}

	private void startRefreshing(boolean pulledDown) {
		// Stays true until onRefreshComplete, and it blocks new drags until then.
		mRefreshing = true;
		TextView indicator = pulledDown ? mHeaderView : mFooterView;
		indicator.setText(pulledDown ? "正在刷新..." : "正在加载...");
		// Holds the frame open by exactly the indicator height, so the indicator is fully in view.
		smoothScrollTo(pulledDown ? -mLoadingHeight : mLoadingHeight);
		if (mOnRefreshListener != null) {
			if (pulledDown) {
				mOnRefreshListener.onPullDownToRefresh();
			} else {
				mOnRefreshListener.onPullUpToRefresh();
			}
		}
	}

	private void updateIndicators(boolean releaseToRefresh) {
		mHeaderView.setText(releaseToRefresh ? "松开刷新" : "下拉刷新");
		mFooterView.setText(releaseToRefresh ? "松开加载更多" : "上拉加载更多");
	}

	private void smoothScrollTo(int y) {
		// Stops any running animation, so the new one starts from the current scrollY.
		mScroller.forceFinished(true);
		mScroller.startScroll(0, getScrollY(), 0, y - getScrollY(), 250);
		postInvalidateOnAnimation();
	}

	@Override
	public void computeScroll() {
		// Each frame moves to the Scroller's current value and asks for another frame until the
		// animation finishes.
		if (mScroller.computeScrollOffset()) {
			scrollTo(0, mScroller.getCurrY());
			postInvalidateOnAnimation();
		}
	}
}
