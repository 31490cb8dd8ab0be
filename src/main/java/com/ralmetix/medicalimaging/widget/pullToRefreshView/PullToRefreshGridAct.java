package com.ralmetix.medicalimaging.widget.pullToRefreshView;

import android.widget.AbsListView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.internet.control.MLControlObject;
import com.ralmetix.medicalimaging.widget.GridViewWithHeaderAndFooter;
import com.ralmetix.medicalimaging.widget.pullrefresh.MyPtrFrameLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * Base of a paged grid screen on the layout with the pull frame community_ptr_frame and the grid
 * image_gridview: pulling down calls {@link #refresh()}, scrolling to the end of the grid calls
 * {@link #loadMore()}. Subclasses load the page and then call {@link #onRefreshComplete()};
 * isRefresh tells that the page answers a refresh. mlco is the request object the subclass sets up.
 */
public class PullToRefreshGridAct extends BaseActivity {

	protected MyPtrFrameLayout mPtrFrameLayout;
	protected GridViewWithHeaderAndFooter mGridView;
	protected MLControlObject mlco;
	protected boolean isRefresh = false;
	private boolean isLoadingMore = false;

	protected void initUI() {
		mPtrFrameLayout = (MyPtrFrameLayout) findViewById(R.id.community_ptr_frame);
		mPtrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				refresh();
			}
		});
		mGridView = (GridViewWithHeaderAndFooter) findViewById(R.id.image_gridview);
		mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			private boolean atEnd;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE && atEnd && !isLoadingMore && !isRefresh) {
					loadMore();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				atEnd = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
			}
		});
	}

	/** Starts a reload from the first page. */
	protected void refresh() {
		isRefresh = true;
	}

	/** Starts loading the next page. */
	protected void loadMore() {
		isLoadingMore = true;
	}

	/** Ends the pull or the load-more in progress. */
	protected void onRefreshComplete() {
		isLoadingMore = false;
		if (mPtrFrameLayout != null) {
			mPtrFrameLayout.refreshComplete();
		}
	}
}
