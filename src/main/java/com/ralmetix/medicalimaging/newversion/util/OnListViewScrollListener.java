/*
 * Records the height of each row as it becomes first visible, then adds up those heights to report
 * the scroll offset through scrollY.
 */
package com.ralmetix.medicalimaging.newversion.util;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.AbsListView;

/**
 * 列表滚动监听：把列表顶部到当前可见位置的累计滚动距离（像素）交给 scrollY。
 */
public abstract class OnListViewScrollListener implements AbsListView.OnScrollListener {
    /** 各位置行的高度，用于累加已滚出的行 */
    private SparseIntArray mItemHeights = new SparseIntArray();

    public abstract void scrollY(int scrolledY);

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        View first = view.getChildAt(0);
        if (first == null) {
            return;
        }
        mItemHeights.put(firstVisibleItem, first.getHeight());
        int scrolled = 0;
        for (int i = 0; i < firstVisibleItem; i++) {
            // A row that was never recorded counts as the current first row's height. Example:
            // rows 0 and 1 recorded as 100 and 120, row 2 unseen, first row 80 tall with top -30,
            // gives 100+120+80+30 = 330.
            scrolled += mItemHeights.get(i, first.getHeight());
        }
        scrollY(scrolled - first.getTop());
    }
}
