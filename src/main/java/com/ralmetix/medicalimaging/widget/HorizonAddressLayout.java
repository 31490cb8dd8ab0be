/*
 * Horizontal row of text tabs, one per address level, with a coloured bar under the selected tab.
 * addAddressView drops every tab after the current selection, appends a new tab and selects it.
 * Tapping a tab selects it and reports its address type to the listener. Each selection change
 * records the previous position and resets the animation progress. onDraw then slides the bar from
 * the previous tab to the selected one, redrawing every 10 ms.
 */
package com.ralmetix.medicalimaging.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmetix.medicalimaging.utils.DensityUtil;

public class HorizonAddressLayout extends LinearLayout {
	private final int DEFAULT_TEXTCOLOR = 0xff000000;
	private final int SELECTED_TEXTCOLOR = 0xff4768ad;
	// 指示器画笔
	private Paint rectPaint;
	// 重绘间隔(毫秒)
	private final int INVALIDATE_TIME = 10;
	// 滚动百分率
	private float scrollOffsetProgress;

	/** 指示器的高度 **/
	private int indicatorHeight;

	private final int HEIGHT = 40;

	/** 点击对应的位置 **/
	private int selectedPos = 0;
	// 上一个被点中的位置
	private int lastSelectedPos = -1;

	private TabClickListener tabClickListener;

	public HorizonAddressLayout(Context context) {
		super(context);
		initView();
	}

	public HorizonAddressLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public HorizonAddressLayout(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	private void initView() {
		// LinearLayout skips onDraw unless this flag is cleared, and the indicator is painted
		// there.
		setWillNotDraw(false);
		setOrientation(HORIZONTAL);

		// -1 is MATCH_PARENT, so the row spans the full width at a height of 40 dp.
		setLayoutParams(new ViewGroup.LayoutParams(-1, DensityUtil.dip2px(HEIGHT)));
		setBackgroundColor(0xffffffff);
		rectPaint = new Paint();
		rectPaint.setAntiAlias(true);
		rectPaint.setStyle(Paint.Style.FILL);
		rectPaint.setColor(SELECTED_TEXTCOLOR);
		indicatorHeight = DensityUtil.dip2px(2);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		final int height = getHeight();
		float left;
		float right;

		// If there is no tab at the selected index, for example before the first tab is added,
		// nothing is drawn.
		final View selectedTabView = getChildAt(selectedPos);
		if (selectedTabView == null) {
			return;
		}

		int targetLeft = selectedTabView.getLeft()
				+ selectedTabView.getPaddingLeft();
		int targetRight = selectedTabView.getRight()
				- selectedTabView.getPaddingRight();

		if (lastSelectedPos >= 0) {
			View lastSelectedView = getChildAt(lastSelectedPos);
			if (lastSelectedView != null) {

				int currentLeft = lastSelectedView.getLeft()
						+ lastSelectedView.getPaddingLeft();
				int currentRight = lastSelectedView.getRight()
						- lastSelectedView.getPaddingRight();

				// Both branches place the bar a fraction of the way from the previous tab's edges
				// to the target's. For example, moving from left 0 to left 200 at progress 0.5
				// gives left 100.
				int lineLeftOffset = targetLeft - currentLeft;
				int lineRightOffset = targetRight - currentRight;
				if (lineLeftOffset > 0) {
					left = currentLeft + scrollOffsetProgress
							* lineLeftOffset;
					right = currentRight + scrollOffsetProgress
							* lineRightOffset;
				} else {
					left = currentLeft - Math.abs(lineLeftOffset)
							* scrollOffsetProgress;
					right = currentRight - Math.abs(lineRightOffset)
							* scrollOffsetProgress;
				}
				canvas.drawRect(left, height - indicatorHeight, right, height,
						rectPaint);

				// Each frame is drawn before progress grows by 0.1, so the slide takes about ten
				// frames 10 ms apart. Redraws stop being scheduled once progress reaches 1.
				if (scrollOffsetProgress < 1) {
					postInvalidateDelayed(INVALIDATE_TIME);
					getScrollFactor();
				}

			}
		} else {
			// With no previous tab, which is the case after only the first tab is added, the bar
			// is drawn directly under the selected tab.
			left = targetLeft;
			right = targetRight;
			canvas.drawRect(left, height - indicatorHeight, right, height,
					rectPaint);
		}

	}

	private void getScrollFactor() {
		scrollOffsetProgress += 0.1;
	}

	public void addAddressView(String text, final int addressType) {
		// Removing the later tabs first keeps the positions captured by existing click listeners
		// valid, because a kept tab's index never changes.
		deleteNextTabs(selectedPos);

		TextView tabView = createTabView(text);
		addView(tabView);
		// For example, with tabs 0 and 1 and tab 0 selected, tab 1 is removed, the new tab becomes
		// index 1, and the bar slides from tab 0 to it.
		selectedPos = getChildCount() - 1;
		lastSelectedPos = selectedPos - 1;
		setTabTextColor();
		final int pos = selectedPos;
		setClickListener(tabView, pos, addressType);

		resetOffsetProgress();
	}

	private void resetOffsetProgress() {
		scrollOffsetProgress = 0;
	}

	public void deleteNextTabs(int selPos) {

		// A selection beyond the last index leaves the tabs untouched.
		if (getChildCount() - 1 < selPos) {
			return;
		}
		for (int i = getChildCount() - 1; i > selPos; i--) {
			removeViewAt(i);
		}
	}

	/**
	 * 创建Tab标签
	 * 
	 * @param text
	 */
	private TextView createTabView(String text) {
		TextView textView = new TextView(getContext());
		textView.setLayoutParams(new ViewGroup.LayoutParams(-2, -1));
		textView.setPadding(DensityUtil.dip2px(16), 0,
				DensityUtil.dip2px(16), 0);
		textView.setTextColor(DEFAULT_TEXTCOLOR);
		textView.setTextSize(14);
		textView.setText(text);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		return textView;
	}

	private void setTabTextColor() {
		for (int i = 0, count = getChildCount(); i < count; i++) {
			// Every child must be a TextView, which holds while tabs are only added through
			// addAddressView.
			TextView childAt = (TextView) getChildAt(i);
			if (selectedPos == i) {
				setSelectedColor(childAt);
			} else {
				setDefalutColor(childAt);
			}
		}
	}

	private void setDefalutColor(TextView childAt) {
		childAt.setTextColor(DEFAULT_TEXTCOLOR);
	}

	private void setSelectedColor(TextView childAt) {
		childAt.setTextColor(SELECTED_TEXTCOLOR);
	}

	private void setClickListener(TextView childAt, final int pos,
			final int addressType) {
		childAt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// pos was fixed when the tab was created; the old selection becomes the starting
				// point of the slide.
				lastSelectedPos = selectedPos;
				selectedPos = pos;
				setTabTextColor();
				if (tabClickListener != null) {
					tabClickListener.click(addressType);
				}
				resetOffsetProgress();
				invalidate();
			}
		});

	}

	public void setTabClickListener(TabClickListener tabClickListener) {
		this.tabClickListener = tabClickListener;
	}

	public interface TabClickListener {
		public void click(int addressType);
	}
}
