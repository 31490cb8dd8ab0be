/*
 * Adds a load-more footer row to a ListView and tracks its state. mLoadMoreState (loading, end or
 * error) decides the footer's text, progress bar and visibility. setLoadMoreState maps the codes
 * 0, -1 and -3 onto those states, and any other code changes nothing. More data is requested
 * through the abstract requestMoreData when the footer is tapped while not loading, or when
 * scrolling stops within two rows of the end. The volatile loaded-end flag is set and cleared by
 * subclasses around their requests.
 */
package com.ralmetix.medicalimaging.fragment.base;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;

public abstract class BaseFragmentHasFooter extends BaseFragment {

    protected TextView mFootLoadMsg;
    /**
     * 加载更多显示状态
     */
    public static final int LOAD_MORE_LOADING = 0;
    public static final int LOAD_MORE_ERROR = -1;
    public static final int LOAD_MORE_END = -3;

    /**
     * The state starts as LOADING, so footer taps are ignored until a response moves the state to
     * error or end.
     */
    private final int LOADING = 1;
    private final int LOADEND = 2;
    private final int LOADERROR = 3;
    private int mLoadMoreState = LOADING;

    /**
     * Starts as true so that the first load-more call is allowed through.
     */
    private volatile boolean isLoadedEnd = true;
    private ProgressBar mFootLoadProgress;
    protected View mFootLoadView;

    protected ListView mListView;

    protected View onCreateFooterView(final LayoutInflater inflater) {
        mFootLoadView = inflater.inflate(R.layout.foot_load, mListView, false);
        mFootLoadProgress = (ProgressBar) mFootLoadView.findViewById(R.id.foot_progressbar);
        mFootLoadMsg = (TextView) mFootLoadView.findViewById(R.id.foot_message);
        mFootLoadView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Acts only in the error or end state; in the end state the footer is hidden, so
                // in practice this means the error state.
                if (!isLoadingMore()) {
                    requestMoreData();
                    setLoadingMore();
                }
            }
        });
        return mFootLoadView;
    }

    public abstract void requestMoreData();

    /**
     * isLoadMore matters only for the error code.
     */
    protected void setLoadMoreState(boolean isLoadMore, int code) {
        switch (code) {
            case LOAD_MORE_LOADING:
                setLoadingMore();
                break;
            case LOAD_MORE_ERROR:
                setLoadMoreError(isLoadMore);
                break;
            case LOAD_MORE_END:
                setLoadMoreEnd();
                break;
        }
    }

    protected boolean isLoadingMore() {
        return mLoadMoreState == LOADING;
    }

    /**
     * Adds the footer back first if it was removed, then shows the spinner and the loading text.
     */
    private void setLoadingMore() {
        addFooterView();
        mLoadMoreState = LOADING;
        if (mFootLoadView != null) {
            mFootLoadView.setVisibility(View.VISIBLE);
        }
        if (mFootLoadProgress != null) {
            mFootLoadProgress.setVisibility(View.VISIBLE);
        }
        if (mFootLoadMsg != null) {
            mFootLoadMsg.setText(R.string.loadingZn);
        }
    }

    /**
     * When isLoadMore is false, nothing changes.
     */
    private void setLoadMoreError(boolean isLoadMore) {
        if (isLoadMore) {
            mLoadMoreState = LOADERROR;
            if (mFootLoadMsg != null) {
                mFootLoadMsg.setText("点击加载更多...");
            }
            mFootLoadProgress.setVisibility(View.GONE);
        }
    }

    protected void setLoadMoreEnd() {
        mLoadMoreState = LOADEND;
        if (mFootLoadMsg != null) {
            mFootLoadMsg.setText("");
        }
        // Nothing more to load: the footer, which would be an empty row taking taps, is hidden.
        mFootLoadView.setVisibility(View.GONE);

        mFootLoadProgress.setVisibility(View.GONE);
    }

    private void addFooterView() {
        // Any footer already on the list blocks a second add.
        if (mListView != null && mListView.getFooterViewsCount() == 0) {
            mListView.addFooterView(mFootLoadView);
        }
    }

   public void removeFooterView()
   {
	   if(mListView.getFooterViewsCount()>0)
		{
			mListView.removeFooterView(mFootLoadView);
		}
   }
    
    protected AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {

        private boolean isScollToFoot;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Load-more fires when the list comes to rest near its end.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && isScollToFoot) {
                requestMoreData();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {
            // "Near the end" means within two rows of the last one. For example, 10 visible rows
            // starting at row 15 with 27 rows in total gives 25 >= 25, which is true.
            isScollToFoot = firstVisibleItem + visibleItemCount >= ( totalItemCount-2);
            onScrollEx(view, firstVisibleItem, visibleItemCount, totalItemCount);
            // Everything fits on one screen, so the user cannot scroll to trigger more. The footer
            // is set to ended (hidden) instead.
            if(firstVisibleItem == 0 && isScollToFoot &&
                    view.getCount() <= firstVisibleItem + visibleItemCount
                    && mFootLoadMsg != null
                    && mFootLoadProgress != null
                    && mFootLoadView != null
                    && isLoadedEnd()
                    )
            {
                setLoadMoreEnd();
            }
        }
    };

    /**
     * A hook that subclasses can override to receive every scroll event; it does nothing here.
     */
    protected void onScrollEx(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    /**
     * 加载是否结束 true 结束
     */
    public boolean isLoadedEnd() {
        return isLoadedEnd;
    }

    /**
     * 设置加载是否结束
     */
    public void setLoadedEnd(boolean isLoadedEnd) {
        this.isLoadedEnd = isLoadedEnd;
    }
}
