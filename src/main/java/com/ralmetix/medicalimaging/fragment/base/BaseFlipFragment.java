/*
 * Base for fragments that show a paged list in a plain ListView backed by a BaseAdapter. It
 * overrides the footer handling of BaseFragmentHasFooter with its own copies of the page, list and
 * footer fields, which hide any parent fields of the same names. The scroll listener requests more
 * data when scrolling stops within two rows of the end, and passes every scroll event on to
 * onScrollEx. The load-more state starts at LOADING, so footer clicks are ignored until a state
 * code is applied. The volatile isLoadedEnd flag is changed only through setLoadedEnd and is
 * separate from the footer state.
 */
package com.ralmetix.medicalimaging.fragment.base;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于动态图文列表的fragment
 */
public abstract class BaseFlipFragment<E extends List<E>> extends BaseFragmentHasFooter {

	/**
	 * Codes that callers pass to setLoadMoreState.
	 */
	public static final int LOAD_MORE_ERROR = -1;
	public static final int LOAD_MORE_LOADING = 0;
	public static final int LOAD_MORE_END = -3;

	protected BaseAdapter mAdapter;
	/**
	 * This field has no initial value, so it starts at 0, unlike a field that starts at 1.
	 */
	protected int mPage;
	protected ListView mListView;
	protected View mFootLoadView;
	private ProgressBar mFootLoadProgress;
	protected TextView mFootLoadMsg;
	protected int mCurrentPage;

	protected AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
		private boolean isScollToFoot;

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
					&& isScollToFoot) {
				requestMoreData();
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			isScollToFoot = (firstVisibleItem + visibleItemCount >= totalItemCount - 2);
			// Called on every scroll, after the end-of-list flag is updated.
			onScrollEx(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	};

	/**
	 * 如果有某个listview需要处理scroll事件,请重写本方法
	 * 本方法是获取页面滚动信息
	 */
	@Override
	protected void onScrollEx(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	/**
	 * 设置适配器
	 */
	protected abstract void initAdapter();

	protected abstract void requestData();

	@Override
	public abstract void requestMoreData();

	protected List<E> list = new ArrayList<E>();


	@Override
	protected View onCreateFooterView(LayoutInflater inflater) {
		mFootLoadView = inflater.inflate(R.layout.foot_load, mListView, false);
		mFootLoadProgress = (ProgressBar)mFootLoadView
				.findViewById(R.id.foot_progressbar);
		mFootLoadMsg = (TextView)mFootLoadView.findViewById(R.id.foot_message);
		mFootLoadView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The guard stops repeated clicks from sending a second request while one is
				// loading.
				if (!isLoadingMore()) {
					requestMoreData();
					setLoadingMore();
				}
			}
		});
		return mFootLoadView;
	}

	/**
	 * 设置加载场脚标视图
	 */
	@Override
	protected void setLoadMoreState(boolean isLoadMore, int code) {
		// Any other code leaves the footer and the state unchanged.
		switch (code) {
			case LOAD_MORE_LOADING:
				setLoadingMore();
				break;
			case LOAD_MORE_END:
				setLoadMoreEnd();
				break;
			case LOAD_MORE_ERROR:
				setLoadMoreError(isLoadMore);
				break;
		}
	}

	@Override
	protected boolean isLoadingMore() {
		return mLoadMoreState == LOADING;
	}

	private final int LOADING = 1;
	private final int LOADEND = 2;
	private final int LOADERROR = 3;
	/**
	 * Starting at LOADING makes isLoadingMore true until setLoadMoreState applies a code.
	 */
	private int mLoadMoreState = LOADING;

	/**
	 * 设置加载更多视图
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
	 * An error on a fresh load leaves the state at its previous value.
	 */
	private void setLoadMoreError(boolean isLoadMore) {
		if (isLoadMore) {
			mLoadMoreState = LOADERROR;
			mFootLoadMsg.setText("点击加载更多...");
			mFootLoadProgress.setVisibility(View.GONE);
		}
	}
	/**
	 * volatile makes a write from one thread visible to reads from other threads; it starts true.
	 */
	private volatile boolean isLoadedEnd = true;
	/**
	 * 设置加载完毕视图
	 */
	@Override
	protected void setLoadMoreEnd() {
		// isLoadedEnd is not changed here; it must be set through setLoadedEnd.
		mLoadMoreState = LOADEND;
		mFootLoadMsg.setText("加载完毕");
		mFootLoadProgress.setVisibility(View.GONE);
	}

	@Override
	public boolean isLoadedEnd() {
		return isLoadedEnd;


	}

	@Override
	public void setLoadedEnd(boolean loadedEnd) {
		isLoadedEnd = loadedEnd;
	}

	/**
	 * 添加查看更多视图
	 */
	private void addFooterView() {
		// The count check keeps the footer from being added twice.
		if (mListView.getFooterViewsCount() == 0) {
			mListView.addFooterView(mFootLoadView);
		}
	}

	/**
	 * 移除查看更多
	 */
	@Override
	public void removeFooterView() {
		if (mListView.getFooterViewsCount() > 0) {
			mListView.removeFooterView(mFootLoadView);
		}
	}
}
