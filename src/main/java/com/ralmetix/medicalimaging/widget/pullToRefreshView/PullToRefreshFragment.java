package com.ralmetix.medicalimaging.widget.pullToRefreshView;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;

/**
 * Base of a paged list fragment: its layout (mView, set by the subclass) holds a
 * PullToRefreshListView with id list_dynamic. Pulling down calls {@link #refresh()}; scrolling to the
 * end of the list calls {@link #loadMore()} while more can be loaded, showing the loading footer
 * (mLoadingLayout, which the subclass adds to mListView). Subclasses call
 * {@link #onRefreshComplete()} when a page has arrived; isRefresh tells that the page answers a
 * refresh.
 */
public class PullToRefreshFragment extends BaseFragment {

	protected View mView;
	protected PullToRefreshListView mPullRefreshListView;
	protected ListView mListView;
	protected LoadingFooter mLoadingLayout;
	protected boolean isRefresh = false;
	protected boolean isCanLoadMore = true;
	private boolean isLoadingMore = false;

	protected void initUI() {
		mPullRefreshListView = (PullToRefreshListView) mView.findViewById(R.id.list_dynamic);
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh() {
				refresh();
			}

			@Override
			public void onPullUpToRefresh() {
			}
		});
		mListView = mPullRefreshListView.getRefreshableView();
		mLoadingLayout = new LoadingFooter(mView.getContext());
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				boolean atEnd = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
				if (atEnd && isCanLoadMore && !isLoadingMore && !isRefresh && view.getAdapter() != null
						&& view.getCount() > mListView.getHeaderViewsCount() + mListView.getFooterViewsCount()) {
					loadMore();
				}
			}
		});
	}

	/** Starts loading the next page (subclasses load it, then call onRefreshComplete). */
	protected void loadMore() {
		isLoadingMore = true;
		mLoadingLayout.setLoading();
	}

	/** Starts a reload from the first page (subclasses load it, then call onRefreshComplete). */
	public void refresh() {
		isRefresh = true;
		isCanLoadMore = true;
		mLoadingLayout.setLoading();
	}

	/** Ends the pull or the load-more in progress. */
	protected void onRefreshComplete() {
		isLoadingMore = false;
		if (mPullRefreshListView != null) {
			mPullRefreshListView.onRefreshComplete();
		}
	}

	/** Leaves the screen, as the Back key does. */
	protected void onBackPressed() {
		Activity activity = getActivity();
		if (activity != null) {
			activity.onBackPressed();
		}
	}

	/** The list's footer: a spinner with "loading", or a message when nothing more comes. */
	public static class LoadingFooter extends LinearLayout {
		private final ProgressBar mProgress;
		private final TextView mMessage;

		public LoadingFooter(Context context) {
			super(context);
			float d = getResources().getDisplayMetrics().density;
			setGravity(Gravity.CENTER);
			setPadding(0, (int) (12 * d), 0, (int) (12 * d));
			mProgress = new ProgressBar(context);
			addView(mProgress, new LayoutParams((int) (20 * d), (int) (20 * d)));
			mMessage = new TextView(context);
			mMessage.setTextColor(0xFF999999);
			mMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			mMessage.setPadding((int) (8 * d), 0, 0, 0);
			addView(mMessage);
			setLoading();
		}

		public void setLoading() {
			mProgress.setVisibility(VISIBLE);
			mMessage.setText("正在加载...");
		}

		public void setEmpty(String message) {
			mProgress.setVisibility(GONE);
			mMessage.setText(message);
		}
	}
}
