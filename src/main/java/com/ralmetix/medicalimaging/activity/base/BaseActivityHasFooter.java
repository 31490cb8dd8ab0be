/*
 * Adds paged list loading with a footer row that shows loading, error or end states. requestData
 * decides whether to fetch, resets to page 1 on refresh and queues the MedicalRequest built by
 * getRequest; the subclass reports results back through setLoadMoreState. Scrolling near the end
 * or tapping the footer calls requestMoreData, which the subclass implements. mListView must be
 * set before any footer method runs.
 */
package com.ralmetix.medicalimaging.activity.base;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.L;

/**
 * 
 * 这个类的作用是为一个Activity 添加一个尾部Footer
 * 
 *
 */
public abstract class BaseActivityHasFooter extends BaseActivity {

	protected int mPage = 1;
	private int mCurrentPage;

	protected ListView mListView;
	protected View mFootLoadView;
	private ProgressBar mFootLoadProgress;
	protected TextView mFootLoadMsg;

	private final int LOADING = 0x01;
	private final int LOADEND = 0x02;
	private final int LOADERROR = 0x03;
	/**
	 * Starts in LOADING, so isLoadingMore is true before any request has been made.
	 */
	private int mLoadMoreState = LOADING;

	protected  MedicalRequest medicalRequest;
	

	/**
	 * 创建Footer的布局
	 * 
	 * @param inflater
	 * @return
	 */
	protected View onCreateFooterView(LayoutInflater inflater) {
		// mListView is passed only for layout parameters; the footer is attached later by
		// addFooterView.
		mFootLoadView = inflater.inflate(R.layout.foot_load, mListView, false);
		mFootLoadProgress = (ProgressBar) mFootLoadView
				.findViewById(R.id.foot_progressbar);
		mFootLoadMsg = (TextView) mFootLoadView.findViewById(R.id.foot_message);
		mFootLoadView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				requestMoreData();
				setLoadingMore();
			}
		});
		return mFootLoadView;
	}
	
	
	public abstract void requestMoreData();
	
	
	
	/**
	 * 
	 * 这个方法是判断上拉加载更多的状态
	 * 
	 * @param isLoadMore
	 * @param code
	 */
	protected void setLoadMoreState(boolean isLoadMore, int code) {
		// Codes 0, -1 and -3 map to loading, error and end; any other code leaves the footer as it
		// is. An error changes the footer only when isLoadMore is true.
		switch (code) {
		case 0:
			setLoadingMore();
			
			break;
		case -1:
			setLoadMoreError(isLoadMore);
			break;
		case -3:
			setLoadMoreEnd();
			break;

		}
	}

	/**
	 * 这个方法是设置请求数据的方式
	 * 根据需求，重写这个方法，以适配不同的网络请求方式
	 * getRequest()
	 * @param isLoadMore
	 */
	protected void requestData(boolean isLoadMore) {
		// Drops a load-more when the last requested page is still the current page and still
		// loading. Example: with mPage 3, mCurrentPage 3 and state LOADING, a second scroll
		// trigger is ignored; once mPage moves to 4 the check fails and page 4 is requested. A
		// refresh always goes through and restarts at page 1.
		if (isLoadMore && mCurrentPage == mPage && isLoadingMore()) {
			return;
		} else {
			L.e("mPage " + mPage);
			if (!isLoadMore) {
				mPage = 1;
			}
			mCurrentPage = mPage;
			medicalRequest = getRequest();
			HttpUtil.addRequest(medicalRequest);
		}
	}

	
	/**
	 * Returns null here; subclasses override it to build the request for mPage.
	 */
	protected MedicalRequest getRequest(){return null;};

	
	/**
	 * 这个方法加载会判断在Activity 的上拉加载的状态
	 * @return
	 */
	protected boolean isLoadingMore() {
		return mLoadMoreState == LOADING;
	}

	/**
	 * 这个方法是用来展示正在加载的状态栏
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
	 * 
	 * 这个方法用来设置加载错误的话 的状态
	 * 
	 * @param isLoadMore
	 */
	private void setLoadMoreError(boolean isLoadMore) {
		if (isLoadMore) {
			mLoadMoreState = LOADERROR;
			mFootLoadMsg.setText("点击加载更多...");
			mFootLoadProgress.setVisibility(View.GONE);
		}
	}

	/**
	 * 
	 * 这个方法是用来在加载完成以后，吧上拉加载更多的状态控件加载完成的状态
	 */
	protected void setLoadMoreEnd() {
		mLoadMoreState = LOADEND;
		mFootLoadMsg.setText("加载完毕");
		mFootLoadProgress.setVisibility(View.GONE);
	}

	/**
	 * 
	 * 这个方法是在加载更多的state的状态下 添加一个FoofView给我们的一个listView
	 */
	private void addFooterView() {
		// Checks for any footer, not this one in particular, so a list that already has another
		// footer never gets the load view.
		if (mListView.getFooterViewsCount() == 0) {
			mListView.addFooterView(mFootLoadView);
		}
	}

	/**
	 * 
	 * 这个方法是将我们的上拉加载的View，从我们的listview中移除
	 */
	public void removeFooterView() {
		if (mListView.getFooterViewsCount() > 0) {
			mListView.removeFooterView(mFootLoadView);
		}
	}

	/**
	 * 这是一个滚动时候的监听事件
	 */
	
	protected AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
		private boolean isScollToFoot;

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == SCROLL_STATE_IDLE && isScollToFoot) {
				requestMoreData();
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// True when the last visible row is within two rows of the end. Example: first 15,
			// visible 4, total 20 gives 19 >= 18, so the next idle state calls requestMoreData,
			// which must itself guard against repeats.
			isScollToFoot = firstVisibleItem + visibleItemCount >= totalItemCount - 2;
		}
	
	};
}
