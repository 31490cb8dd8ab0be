package com.ralmetix.medicalimaging.swipeback;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.widget.pullToRefreshView.PullToRefreshBase;
import com.ralmetix.medicalimaging.widget.pullToRefreshView.PullToRefreshListView;

/**
 * A screen that closes when swiped to the right from its left edge, holding one pull-to-refresh
 * list (mPullRefreshListView and its mListView, found by initUI()).
 */
public class BaseSwipeBackActivity extends BaseActivity {
	protected ListView mListView;

	private float mDownX;
	private float mDownY;
	private boolean mTracking;

	/** The pull-to-refresh list of the screen (pull down: refresh(), pull up: loadMore()). */
	protected PullToRefreshListView mPullRefreshListView;

	/**
	 * Finds the screen's list: R.id.list_view (a PullToRefreshListView, else a ListView), else the
	 * first of them in the layout. Pulling it down calls refresh() and up calls loadMore();
	 * onRefreshComplete() ends either.
	 */
	protected void initUI() {
		View list = findViewById(R.id.list_view);
		if (list instanceof PullToRefreshListView) {
			mPullRefreshListView = (PullToRefreshListView) list;
		} else if (list instanceof ListView) {
			mListView = (ListView) list;
		} else {
			mPullRefreshListView = findView(getWindow().getDecorView(), PullToRefreshListView.class);
			if (mPullRefreshListView == null) {
				mListView = findView(getWindow().getDecorView(), ListView.class);
			}
		}
		if (mPullRefreshListView != null) {
			mListView = mPullRefreshListView.getRefreshableView();
			mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
			mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
				@Override
				public void onPullDownToRefresh() {
					mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
					refresh();
				}

				@Override
				public void onPullUpToRefresh() {
					loadMore();
				}
			});
		}
	}

	/** Reloads the screen's data (pulled down). */
	protected void refresh() {
	}

	/** Loads the next page (pulled up at the end of the list). */
	protected void loadMore() {
	}

	/** Ends a refresh or a load of the next page. */
	protected void onRefreshComplete() {
		if (mPullRefreshListView != null) {
			mPullRefreshListView.onRefreshComplete();
		}
	}

	private static <V extends View> V findView(View view, Class<V> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				V found = findView(group.getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		float density = getResources().getDisplayMetrics().density;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			// Only a swipe that starts at the left edge closes the screen.
			mTracking = mDownX < 30 * density;
			break;
		case MotionEvent.ACTION_UP:
			if (mTracking) {
				float dx = ev.getX() - mDownX;
				float dy = Math.abs(ev.getY() - mDownY);
				if (dx > 100 * density && dx > dy * 2) {
					mTracking = false;
					finish();
					return true;
				}
			}
			mTracking = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			mTracking = false;
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
