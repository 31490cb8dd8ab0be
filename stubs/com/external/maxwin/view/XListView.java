/*
 * Stand-in for com.external.maxwin.view.XListView (the "XListView" pull-to-refresh ListView): a
 * ListView with a header that opens when the list is pulled down at its top; let go past the
 * threshold, it calls IXListViewListener.onRefresh(id) and stays open until stopRefresh(). With pull
 * load enabled, a footer "查看更多" calls onLoadMore(id) when tapped or when the list is scrolled to
 * its end, until stopLoadMore(). setRefreshTime() shows the time of the last refresh in the header.
 */
package com.external.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class XListView extends ListView implements AbsListView.OnScrollListener {

    /** Told when the list wants to be refreshed or extended; id is the one given with the listener. */
    public interface IXListViewListener {
        void onRefresh(int id);

        void onLoadMore(int id);
    }

    private static final float OFFSET_RADIO = 1.8f;

    private IXListViewListener mListener;
    private int mListenerId;
    private boolean mEnablePullRefresh = true;
    private boolean mEnablePullLoad = false;
    private boolean mPullRefreshing = false;
    private boolean mPullLoading = false;
    private float mLastY = -1;

    private final LinearLayout mHeaderView;
    private final TextView mHeaderHint;
    private final TextView mHeaderTime;
    private final int mHeaderTriggerHeight;
    private final TextView mFooterView;
    private boolean mFooterAdded = false;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = context.getResources().getDisplayMetrics().density;
        mHeaderTriggerHeight = (int) (60 * density + 0.5f);

        mHeaderView = new LinearLayout(context);
        mHeaderView.setOrientation(LinearLayout.VERTICAL);
        mHeaderView.setGravity(Gravity.CENTER);
        mHeaderHint = new TextView(context);
        mHeaderHint.setText("下拉刷新");
        mHeaderTime = new TextView(context);
        mHeaderTime.setVisibility(View.GONE);
        mHeaderView.addView(mHeaderHint);
        mHeaderView.addView(mHeaderTime);
        mHeaderView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(mHeaderView, null, false);

        mFooterView = new TextView(context);
        mFooterView.setGravity(Gravity.CENTER);
        int pad = (int) (12 * density + 0.5f);
        mFooterView.setPadding(pad, pad, pad, pad);
        mFooterView.setText("查看更多");
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });

        super.setOnScrollListener(this);
    }

    public void setXListViewListener(IXListViewListener listener, int id) {
        mListener = listener;
        mListenerId = id;
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        if (!enable) {
            setHeaderHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (enable && !mFooterAdded) {
            addFooterView(mFooterView);
            mFooterAdded = true;
        } else if (!enable && mFooterAdded) {
            removeFooterView(mFooterView);
            mFooterAdded = false;
        }
    }

    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
        }
        mHeaderHint.setText("下拉刷新");
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            mFooterView.setText("查看更多");
        }
    }

    /** Shows now as the time of the last refresh. */
    public void setRefreshTime() {
        mHeaderTime.setText("最后更新: " + new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date()));
        mHeaderTime.setVisibility(View.VISIBLE);
    }

    private int getHeaderHeight() {
        ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
        return lp == null ? 0 : lp.height;
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
        if (lp == null) {
            lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        }
        lp.height = Math.max(0, height);
        mHeaderView.setLayoutParams(lp);
    }

    private void startLoadMore() {
        if (!mEnablePullLoad || mPullLoading) {
            return;
        }
        mPullLoading = true;
        mFooterView.setText("正在加载...");
        if (mListener != null) {
            mListener.onLoadMore(mListenerId);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE: {
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
                        && (getHeaderHeight() > 0 || deltaY > 0)) {
                    setHeaderHeight(getHeaderHeight() + (int) (deltaY / OFFSET_RADIO));
                    mHeaderHint.setText(getHeaderHeight() > mHeaderTriggerHeight ? "松开刷新数据" : "下拉刷新");
                    setSelection(0);
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            default:
                mLastY = -1;
                if (!mPullRefreshing && getHeaderHeight() > 0) {
                    if (mEnablePullRefresh && ev.getActionMasked() == MotionEvent.ACTION_UP
                            && getHeaderHeight() > mHeaderTriggerHeight) {
                        mPullRefreshing = true;
                        mHeaderHint.setText("正在刷新...");
                        setHeaderHeight(mHeaderTriggerHeight);
                        if (mListener != null) {
                            mListener.onRefresh(mListenerId);
                        }
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private OnScrollListener mScrollListener;

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mScrollListener = l;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && mEnablePullLoad && mFooterAdded
                && getLastVisiblePosition() == getCount() - 1 && getCount() > getHeaderViewsCount() + getFooterViewsCount()) {
            startLoadMore();
        }
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
