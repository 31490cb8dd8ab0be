/*
 * Offsets every item by space pixels on both the left and the right, and leaves the top and bottom
 * untouched.
 */
package com.ralmetix.medicalimaging.newversion.medstore.common;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 横向列表的间距：每一项左右各留 space 像素。
 */
public class SpaceLeftRightItemDecoration extends RecyclerView.ItemDecoration {
    private int space;

    public SpaceLeftRightItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Neighbours end up 2 × space apart: space 8 gives a 16 px gap between items and 8 px at
        // each end.
        outRect.left = space;
        outRect.right = space;
    }
}
