/*
 * Stand-in for com.scwang.smartrefresh.layout.SmartRefreshLayout (SmartRefreshLayout 1.x): a small
 * pull-to-refresh container. It holds its content view (its first child). Pulling the content down
 * while it is at its top, past a threshold, and letting go calls OnRefreshListener; pulling up at its
 * end (when load-more is enabled) calls OnLoadMoreListener. The content stays moved until
 * finishRefresh()/finishLoadMore(). Load-more is enabled by setOnLoadMoreListener unless the screen set
 * it itself with setEnableLoadMore. No header or footer drawing.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Runs a small state machine over touch events. startPull records ACTION_DOWN and, once the finger
 * has moved past the touch slop in a direction where the content cannot scroll further, sets
 * PULL_DOWN or PULL_UP. It does this from onInterceptTouchEvent, or from onTouchEvent when no
 * child took the gesture. onTouchEvent then moves the content by half the finger travel, held to
 * one side of zero. On release it either pins the content at 60 dp (rounded to pixels) and calls
 * the listener, or slides it back over 200 ms. REFRESHING and LOADING block new pulls until
 * finishRefresh or finishLoadMore calls reset.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private static final int STATE_NONE = 0;
    private static final int STATE_PULL_DOWN = 1;
    private static final int STATE_PULL_UP = 2;
    private static final int STATE_REFRESHING = 3;
    private static final int STATE_LOADING = 4;

    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mEnableLoadMore = false;
    private boolean mManualLoadMore = false;
    private int mState = STATE_NONE;
    private final int mTouchSlop;
    private final int mTriggerDistance;
    private float mDownY;
    private float mLastY;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerDistance = (int) (60 * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    public RefreshLayout finishRefresh() {
        if (mState == STATE_REFRESHING || mState == STATE_PULL_DOWN) {
            reset();
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        if (mState == STATE_LOADING || mState == STATE_PULL_UP) {
            reset();
        }
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        mManualLoadMore = true;
        mEnableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        if (!mManualLoadMore) {
            mEnableLoadMore = listener != null;
        }
        return this;
    }

    private void reset() {
        mState = STATE_NONE;
        View content = content();
        if (content != null) {
            content.animate().translationY(0).setDuration(200).start();
        }
    }

    private void moveContent(float offset) {
        View content = content();
        if (content != null) {
            content.animate().cancel();
            content.setTranslationY(offset);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return startPull(ev) || super.onInterceptTouchEvent(ev);
    }

    /** Watches a gesture until it becomes a pull; true from the event on which it does. */
    private boolean startPull(MotionEvent ev) {
        View content = content();
        if (content == null || mState == STATE_REFRESHING || mState == STATE_LOADING) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = ev.getY();
                mState = STATE_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (dy > mTouchSlop && mRefreshListener != null && !content.canScrollVertically(-1)) {
                    mState = STATE_PULL_DOWN;
                    mLastY = ev.getY();
                    return true;
                }
                if (dy < -mTouchSlop && mEnableLoadMore && !content.canScrollVertically(1)) {
                    mState = STATE_PULL_UP;
                    mLastY = ev.getY();
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mState != STATE_PULL_DOWN && mState != STATE_PULL_UP) {
            // the gesture reaches this layout itself when no child took it
            boolean pulling = startPull(event);
            if (!pulling) {
                boolean handled = super.onTouchEvent(event);
                return handled || (event.getActionMasked() == MotionEvent.ACTION_DOWN && content() != null
                        && (mRefreshListener != null || mEnableLoadMore));
            }
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE: {
                float dy = (event.getY() - mLastY) / 2;
                if (mState == STATE_PULL_DOWN) {
                    moveContent(Math.max(0, dy));
                } else {
                    moveContent(Math.min(0, dy));
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                View content = content();
                float offset = content == null ? 0 : content.getTranslationY();
                if (event.getActionMasked() == MotionEvent.ACTION_UP && mState == STATE_PULL_DOWN
                        && offset >= mTriggerDistance) {
                    mState = STATE_REFRESHING;
                    moveContent(mTriggerDistance);
                    mRefreshListener.onRefresh(this);
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP && mState == STATE_PULL_UP
                        && -offset >= mTriggerDistance && mLoadMoreListener != null) {
                    mState = STATE_LOADING;
                    moveContent(-mTriggerDistance);
                    mLoadMoreListener.onLoadMore(this);
                } else {
                    reset();
                }
                return true;
            }
            default:
                return true;
        }
    }
}
