/*
 * Base for fragments that page data into an ExpandableListView with a load-more footer. The scroll
 * listener flags when the visible rows reach within two of the end, and asks for more data once
 * scrolling goes idle. Clicking the footer asks for more data as well. requestData sets the page
 * number, takes a request from getRequest and queues it with HttpUtil. Status codes passed to
 * setLoadMoreState switch the footer between loading, finished and error, and record that state so
 * repeated load-more calls can be dropped. A subclass must set mListView and call
 * onCreateFooterView before any footer method runs.
 */
package com.ralmetix.medicalimaging.fragment.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.L;

/**
 * 展示无限加载列表的fragment的基类
 */
public abstract class BaseExpendFragmentHasFooter extends BaseFragment {
	/**
	 * The next page to request; a fresh load resets it to 1, and subclasses advance it.
	 */
	protected int mPage = 1;
	protected ExpandableListView mListView;
	protected MedicalRequest medicalRequest;
	protected View mFootLoadView;
	private ProgressBar mFootLoadProgress;
	protected TextView mFootLoadMsg;

	/**
	 * The page of the last issued request, compared with mPage to drop repeated load-more calls.
	 */
	private int mCurrentPage;
	protected AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {

		private boolean isScollToFoot;

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Waiting for the idle state fires one request per fling instead of one per onScroll
			// callback.
			if(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE && isScollToFoot){
				requestMoreData();
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Example: firstVisibleItem 10, visibleItemCount 8 and totalItemCount 20 give 18 >=
			// 18, so the flag is set.
			isScollToFoot = (firstVisibleItem + visibleItemCount >= totalItemCount-2);
		}
	};


	protected View onCreateFooterView(LayoutInflater inflater) {
		mFootLoadView = inflater.inflate(R.layout.foot_load, mListView, false);
		mFootLoadProgress = (ProgressBar) mFootLoadView.findViewById(R.id.foot_progressbar);
		mFootLoadMsg = (TextView) mFootLoadView.findViewById(R.id.foot_message);
		mFootLoadView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A click asks for more data and shows the loading footer without checking the
				// current state.
				requestMoreData();
				setLoadingMore();
			}
		});
		return mFootLoadView;
	}
	
	/**
	 * 设置加载场脚标视图
	 */
	protected void setLoadMoreState(boolean isLoadMore, int code) {
		// Codes other than 0, -3 and -1 leave the footer unchanged.
		switch (code){
			case 0: // 加载中
				setLoadingMore();
				break;
			case -3: // 加载完毕
				setLoadMoreEnd();
				break;
			case -1: // 加载出错
				setLoadMoreError(isLoadMore);
				break;
		}
	}
	/**
	 * Subclasses override this to build the request for the current mPage.
	 */
	protected MedicalRequest getRequest() {
		return null;
	}
	/**
	 * 请求数据
	 * @param isLoadMore 是否加载更多
	 */
	protected void requestData(boolean isLoadMore){
		
		// Skips only a load-more for the same page while one is already loading; for example,
		// mPage 3, mCurrentPage 3 and state LOADING returns at once.
		if(isLoadMore && mCurrentPage == mPage && isLoadingMore()) return;
		L.e("mPage " + mPage);
		if(!isLoadMore)
			mPage=1;  //如果不是加载更多，将页数设置为1
		// Recorded before sending, so the guard above sees this page while its request is pending.
		mCurrentPage = mPage;
		medicalRequest = getRequest();
		HttpUtil.addRequest(medicalRequest);

	}
	
	public abstract void requestMoreData();
	/**
	 * 是否分页加载中
	 * 
	 * @return 返回是否处于分页加载更多
	 */
	protected boolean isLoadingMore() {
		return mLoadMoreState == LOADING;
	}

	private final int LOADING = 1;
	private final int LOADEND = 2;
	private final int LOADERROR = 3;
	/**
	 * Starts as LOADEND, so the first load-more is not blocked.
	 */
	private int mLoadMoreState = LOADEND;

	/**
	 * 设置加载更多视图
	 */
	private void setLoadingMore() {
		// The footer is attached before its views are updated, so it shows even if the list had
		// none.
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

	private void setLoadMoreError(boolean isLoadMore){
		// An error on a fresh load, not a load-more, leaves the footer and state unchanged.
		if (isLoadMore) {
			mLoadMoreState = LOADERROR;
			mFootLoadMsg.setText("点击加载更多...");
			mFootLoadProgress.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置加载完毕视图
	 */
	protected void setLoadMoreEnd() {
		// mFootLoadMsg and mFootLoadProgress are used without null checks, so onCreateFooterView
		// must have run first.
		mLoadMoreState = LOADEND;
		mFootLoadMsg.setText("加载完毕");
		mFootLoadProgress.setVisibility(View.GONE);
	}

	/**
	 * 添加查看更多视图
	 */
	private void addFooterView() {
		// The count check keeps at most one footer attached when loading starts several times.
		if (mListView.getFooterViewsCount() == 0) {
			mListView.addFooterView(mFootLoadView);
		}
	}

	/**
	 * 移除查看更多
	 */
	public void removeFooterView() {
		if (mListView.getFooterViewsCount() > 0) {
			mListView.removeFooterView(mFootLoadView);
		}
	}

	protected void showFooter(final String tip) {
		Context context = getActivity();
		// Returns without changes when the fragment is detached, since there is no context for the
		// views.
		if (context == null || !isAdded()) {
			return;
		}
		if (mFootLoadView != null) {
			mFootLoadView.setVisibility(View.VISIBLE);
			mFootLoadMsg.setText(tip);
		}
	}
	
	protected void hideFooter(final String tip) {
		Context context = getActivity();
		if (context == null || !isAdded()) {
			return;
		}
		if (mFootLoadView != null) {
			mFootLoadMsg.setText(tip);
			mFootLoadView.setVisibility(View.GONE);
		}
	}
	/**
	 * Uses the default loading text from resources.
	 */
	protected void showFooter() {
		showFooter(App.getContext().getString(R.string.listview_loading_more));
	}


	protected void hideFooter() {
		hideFooter(App.getContext().getString(R.string.listview_load_complete));
	}


}
