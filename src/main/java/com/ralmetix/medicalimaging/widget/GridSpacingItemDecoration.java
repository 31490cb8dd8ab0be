package com.ralmetix.medicalimaging.widget;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even spacing for a grid RecyclerView: the given space between columns and between rows, none
 * at the outer edges. Each cell of a row gets an equal share of the gaps so the columns keep equal
 * widths.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

	private final int spacing;

	public GridSpacingItemDecoration(int spacing) {
		this.spacing = spacing;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		int position = parent.getChildAdapterPosition(view);
		if (position == RecyclerView.NO_POSITION) {
			return;
		}
		int spanCount = 1;
		if (parent.getLayoutManager() instanceof GridLayoutManager) {
			spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
		}
		int column = position % spanCount;
		outRect.left = column * spacing / spanCount;
		outRect.right = spacing - (column + 1) * spacing / spanCount;
		if (position >= spanCount) {
			outRect.top = spacing;
		}
	}
}
