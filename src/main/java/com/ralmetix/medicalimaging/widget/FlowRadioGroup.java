/*
 * Radio group that lays out its children as a wrapping grid of equal cells instead of a single
 * line. onMeasure measures every child at a fixed width of one fifth of the screen and takes the
 * largest measured width and height as the cell size. It then walks the children left to right,
 * wraps when a row would exceed the available width, and stores each cell's offset and size in the
 * child's LayoutParams. onLayout only reads those stored values, so it relies on a measure pass
 * having run with the current children.
 */
package com.ralmetix.medicalimaging.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.utils.DensityUtil;
import com.ralmetix.medicalimaging.utils.ScreenUtils;

/**
 * 自动换行的RadioGroup
 */

public class FlowRadioGroup extends RadioGroup {

	/**
	 * Gap of 8 dp added between rows.
	 */
	private int verticalSpacing = DensityUtil.dip2px(App.getContext(), 8);
	/*
	 * 屏幕的宽度
	 */
	private int mScreenWidth;
	/**
	 * 每个childView 的宽度，为屏幕宽度的 1/5
	 */
	private int mMaxChildWidth;
	public FlowRadioGroup(Context context) {
		super(context);
		initView();
	}

	public FlowRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	private void initView() {
		mScreenWidth = ScreenUtils.getScreenWidth(App.getContext());
		// For example, a 1080 px wide screen gives 216 px per child, whatever width this group
		// itself receives.
		mMaxChildWidth = mScreenWidth /5;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int sizeWidth = MeasureSpec.getSize(widthMeasureSpec)
				- getPaddingLeft() - getPaddingRight();
		int sizeHeight = MeasureSpec.getSize(heightMeasureSpec)
				- getPaddingTop() - getPaddingBottom();
		int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
		int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
		// FlowRadioGroup的viewGroup自身最终的width和height
		int selfWidth = 0;
		int selfHeight = 0;
		// 当前行的宽度，已占用的高度
		int lineWidth = 0;
		int lineHeight = 0;
		// 行数
		int lineNum = 0;
		int childCount = getChildCount();

		//循环一遍childView 首先获取到最大的childWidth 
		int childMaxWidth = 0;
		int childMaxHeight =0; 
		for (int i = 0; i < childCount; i++) {
			View childView = getChildAt(i);
			// Width is forced to the cell width. An exact parent height becomes an upper bound for
			// each child, so no child is stretched to the full height of the group.
			childView.measure(MeasureSpec.makeMeasureSpec(mMaxChildWidth,MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(sizeHeight,
					modeHeight == MeasureSpec.EXACTLY ? MeasureSpec.AT_MOST : modeHeight));
			int childWidth = childView.getMeasuredWidth();
			int childHeight = childView.getMeasuredHeight();
			childMaxWidth = Math.max(childMaxWidth, childWidth);
			childMaxHeight =  Math.max(childMaxHeight, childHeight);
		}
		
		// In this second pass, lineWidth is the right edge of the current cell and lineHeight is
		// the bottom of the current row. With 216 px cells and 1000 px available, four cells fit
		// (right edge 864). The fifth would end at 1080, so it wraps: lineWidth restarts at 216
		// and lineHeight grows by one cell height plus the spacing.
		for (int i = 0; i < childCount; i++) {
			View childView= getChildAt(i);
			LayoutParams layoutParams=(LayoutParams) childView.getLayoutParams();
			
			if(lineWidth !=0 ){
				lineWidth = lineWidth + childMaxWidth;
			}else{
				lineWidth = lineWidth + childMaxWidth;
			}
			// 已经超出了剩余最大范围，放置不下了，换行
			if (lineWidth > sizeWidth) {
				lineNum++;
				lineHeight = lineHeight + childMaxHeight + verticalSpacing;
				lineWidth = childMaxWidth;
			}
			lineHeight = Math.max(lineHeight, childMaxHeight);
			// 设置 childView的 位置矩形 并且设定childView可以的最大宽度，高度。然后childView内存布局时候如果小于最大宽度，则自适应，如果不则采取最大宽高。
			int childViewOffsetX = getPaddingLeft() + lineWidth - childMaxWidth;
			int childViewOffsetY = getPaddingTop() +lineHeight - childMaxHeight;
			layoutParams.setPosition(childViewOffsetX,childViewOffsetY);
			layoutParams.setMaxSize(childMaxWidth,childMaxHeight);
		}
		// 因FlowRadioGroup的viewGroup中宽高有wrap_content属性，需要重新计算确认自身的宽高，使生效。
		selfWidth = resolveSize(sizeWidth + getPaddingLeft()
				+ getPaddingRight(), widthMeasureSpec);
		selfHeight = resolveSize(lineHeight + getPaddingTop()
				+ getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(selfWidth, selfHeight);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();
			// Every child gets the same cell size, whatever its own measured size.
			child.layout(layoutParams.x, layoutParams.y, layoutParams.x
					+ layoutParams.maxWidth, layoutParams.y
					+ layoutParams.maxHeight);
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		// Guarantees that the casts to this LayoutParams in onMeasure and onLayout succeed; other
		// params are converted through generateLayoutParams.
		return p instanceof LayoutParams;
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Returns a new set of layout parameters based on the supplied attributes
	 * set.
	 *
	 * @param attrs
	 *            the attributes to build the layout parameters from
	 * @return a new FlowRadioGroup.LayoutParams
	 */
	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p);
	}

	/**
	 * Layout params that also carry the cell position and size computed in onMeasure; they stay
	 * zero until the first measure.
	 */
	public static class LayoutParams extends RadioGroup.LayoutParams {
		private int x;
		private int y;
		private int maxWidth;
		private int maxHeight;

		public void setPosition(int x, int y) {
			this.x = x;
			this.y = y;
		}

		public void setMaxSize(int width, int height) {
			this.maxWidth = width;
			this.maxHeight = height;
		}

		/**
		 * Creates a new set of layout parameters with the specified width and
		 * height.
		 */
		public LayoutParams(int width, int height) {
			super(width, height);
		}

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}

		@SuppressWarnings("deprecation")
		public LayoutParams(Context context, AttributeSet attrs) {
			super(context, attrs);
		}
	}
}
