/*
 * Reads the theme's list divider once in the constructor. If the theme gives none, or one with no
 * size, it uses a colour drawable that reports a size of 1x1 pixel. getItemOffsets reserves the
 * divider's thickness below each item (vertical) or to its right (horizontal). onDraw then paints
 * the divider into that gap, at each child's bottom or right edge plus margin and translation, so
 * the line moves with an animated item.
 */
package com.ralmetix.medicalimaging.widget.recyclerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A divider between the rows (VERTICAL) or columns (HORIZONTAL) of a linear RecyclerView, drawn with
 * the theme's list divider.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

	/**
	 * A single-attribute array, so the divider sits at index 0 of the TypedArray read below.
	 */
	private static final int[] ATTRS = new int[] { android.R.attr.listDivider };

	private final Drawable mDivider;
	private final int mOrientation;

	public DividerItemDecoration(Context context, int orientation) {
		TypedArray a = context.obtainStyledAttributes(ATTRS);
		Drawable d = a.getDrawable(0);
		a.recycle();
		// && binds tighter than ||, so this reads as "null, or neither height nor width". Such a
		// drawable would reserve no space and draw nothing, so the replacement reports 1x1 and
		// gives both the offset and the drawing one pixel.
		if (d == null || d.getIntrinsicHeight() <= 0 && d.getIntrinsicWidth() <= 0) {
			ColorDrawable c = new ColorDrawable(0xFFE5E5E5) {
				@Override
				public int getIntrinsicHeight() {
					return 1;
				}

				@Override
				public int getIntrinsicWidth() {
					return 1;
				}
			};
			d = c;
		}
		mDivider = d;
		// Only the two LinearLayoutManager constants get through. onDraw and getItemOffsets treat
		// every non-VERTICAL value as horizontal, so a stray value would silently act as
		// HORIZONTAL without this check.
		if (orientation != LinearLayoutManager.HORIZONTAL && orientation != LinearLayoutManager.VERTICAL) {
			throw new IllegalArgumentException("invalid orientation");
		}
		mOrientation = orientation;
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		if (mOrientation == LinearLayoutManager.VERTICAL) {
			int left = parent.getPaddingLeft();
			int right = parent.getWidth() - parent.getPaddingRight();
			// Every attached child, the last one included, gets a divider, matching the offset
			// that getItemOffsets gives every item.
			for (int i = 0; i < parent.getChildCount(); i++) {
				View child = parent.getChildAt(i);
				RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
				// Adding the rounded translation keeps the divider under a moving item. Example:
				// bottom 200, bottomMargin 4, translationY 10.4 gives top 214, and with the
				// 1-pixel fallback the divider fills 214 to 215.
				int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
				mDivider.setBounds(left, top, right, top + mDivider.getIntrinsicHeight());
				mDivider.draw(c);
			}
		} else {
			int top = parent.getPaddingTop();
			int bottom = parent.getHeight() - parent.getPaddingBottom();
			for (int i = 0; i < parent.getChildCount(); i++) {
				View child = parent.getChildAt(i);
				RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
				int left = child.getRight() + params.rightMargin + Math.round(child.getTranslationX());
				mDivider.setBounds(left, top, left + mDivider.getIntrinsicWidth(), bottom);
				mDivider.draw(c);
			}
		}
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		// The gap comes from the same intrinsic size that onDraw uses for the divider's bounds, so
		// the reserved space and the painted line always match.
		if (mOrientation == LinearLayoutManager.VERTICAL) {
			outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
		} else {
			outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
		}
	}
}
