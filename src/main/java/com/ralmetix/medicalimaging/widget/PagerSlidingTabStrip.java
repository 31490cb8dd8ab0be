/*
 * Shows a horizontally scrollable row of text tabs bound to a ViewPager. It also draws a thin
 * full-width underline and a coloured indicator under the current tab. setViewPager needs a pager
 * that already has an adapter; it registers an internal page listener, and notifyDataSetChanged
 * builds one tab per adapter page. During a swipe the listener records the page and fraction,
 * scrolls the row to keep that tab in view, and invalidates so onDraw slides the indicator. On
 * selection it restyles tabs through updateTabStyles, which subclasses extend, and each page event
 * then goes to an optional delegate listener.
 */
package com.ralmetix.medicalimaging.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs for a ViewPager: one TextView per page, titled from the adapter's page titles, an
 * indicator line under the current tab that follows the swipe, and a click on a tab switches the
 * page. The row scrolls horizontally when the tabs don't fit; with shouldExpand they share the width.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	/**
	 * One instance, so setViewPager can remove it before adding it and keep a single registration
	 * across repeated calls.
	 */
	private final PageListener pageListener = new PageListener();
	/**
	 * Receives each page event after the strip has handled it; set this instead of adding another
	 * listener to the pager.
	 */
	private OnPageChangeListener delegatePageListener;

	protected LinearLayout tabsContainer;
	protected ViewPager pager;

	protected int tabCount;
	/**
	 * The page the indicator starts from during a swipe (the page on the left), while
	 * selectedPosition is the page the pager reports as selected and drives text styles.
	 */
	protected int currentPosition = 0;
	protected int selectedPosition = 0;
	/**
	 * Fraction from 0 to 1 of the way from currentPosition to the next page, used to interpolate
	 * the indicator.
	 */
	private float currentPositionOffset = 0f;

	private Paint rectPaint;

	protected int indicatorColor = 0xFF2A8CFF;
	protected int underlineColor = 0x1A000000;
	protected int indicatorHeight;
	protected int underlineHeight;
	protected int tabPadding;
	protected int tabTextSize;
	protected int tabTextColor = 0xFF666666;
	protected int selectedTabTextColor = 0xFF2A8CFF;
	protected boolean shouldExpand = false;
	/**
	 * Pixels left visible before the target tab when scrolling, so part of the previous tab stays
	 * in view.
	 */
	private int scrollOffset;
	/**
	 * Last scroll target, so scrollTo runs only when the target actually changes.
	 */
	private int lastScrollX = 0;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Stretches the tab container to the strip's width; without it, shouldExpand weights would
		// have no width to share.
		setFillViewport(true);
		// Scroll views skip onDraw by default; this turns it on so the underline and indicator are
		// painted.
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);

		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(tabsContainer);

		indicatorHeight = dp(2);
		// Half a dp, at least 1 px: at density 1.5, dp(1) = 1 and 1 / 2 = 0, giving 1 px; at
		// density 3, 3 / 2 = 1.
		underlineHeight = dp(1) / 2 > 0 ? dp(1) / 2 : 1;
		tabPadding = dp(12);
		scrollOffset = dp(52);
		// Kept in pixels because updateTabStyles applies it with COMPLEX_UNIT_PX.
		tabTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics());

		rectPaint = new Paint();
		rectPaint.setAntiAlias(true);
		rectPaint.setStyle(Paint.Style.FILL);
	}

	/**
	 * Truncates rather than rounds: 1 dp at density 1.5 gives 1 px.
	 */
	protected int dp(float v) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		if (pager.getAdapter() == null) {
			// The tab count and titles both come from the adapter, so binding without one fails at
			// once.
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		pager.removeOnPageChangeListener(pageListener);
		pager.addOnPageChangeListener(pageListener);
		notifyDataSetChanged();
	}

	public void setOnPageChangeListener(OnPageChangeListener listener) {
		this.delegatePageListener = listener;
	}

	public void setShouldExpand(boolean shouldExpand) {
		this.shouldExpand = shouldExpand;
		if (pager != null) {
			notifyDataSetChanged();
		}
	}

	public LinearLayout getTabsContainer() {
		return tabsContainer;
	}

	public void notifyDataSetChanged() {
		tabsContainer.removeAllViews();
		// Rebuilds every tab from scratch; call again after the adapter's count or titles change.
		tabCount = pager.getAdapter().getCount();
		for (int i = 0; i < tabCount; i++) {
			CharSequence title = pager.getAdapter().getPageTitle(i);
			addTextTab(i, title == null ? "" : title.toString());
		}
		// Both positions start at the pager's page, so the first draw and styles match it before
		// any page event.
		currentPosition = selectedPosition = pager.getCurrentItem();
		updateTabStyles();
		// Tabs have no positions until layout, so scrolling to the current tab waits for the next
		// global layout, and the listener removes itself so it runs once.
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				getViewTreeObserver().removeGlobalOnLayoutListener(this);
				currentPosition = pager.getCurrentItem();
				scrollToChild(currentPosition, 0);
			}
		});
	}

	private void addTextTab(final int position, String title) {
		TextView tab = new TextView(getContext());
		tab.setText(title);
		tab.setGravity(Gravity.CENTER);
		tab.setSingleLine();
		tab.setFocusable(true);
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the captured position; the pager's resulting scroll and selection events
				// move the indicator and restyle the tabs.
				pager.setCurrentItem(position);
			}
		});
		tab.setPadding(tabPadding, 0, tabPadding, 0);
		// Expanded tabs get zero width and equal weight; the params are chosen when each tab is
		// built, which is why setShouldExpand rebuilds the tabs.
		LinearLayout.LayoutParams lp = shouldExpand
				? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
				: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		tabsContainer.addView(tab, position, lp);
	}

	/** The tab's TextView, also when a badge has wrapped it in a frame. */
	protected TextView tabText(int i) {
		// Returns null when child i is missing or has neither shape; callers skip null.
		View v = tabsContainer.getChildAt(i);
		if (v instanceof TextView) {
			return (TextView) v;
		}
		if (v instanceof FrameLayout && ((FrameLayout) v).getChildAt(0) instanceof TextView) {
			return (TextView) ((FrameLayout) v).getChildAt(0);
		}
		return null;
	}

	protected void updateTabStyles() {
		for (int i = 0; i < tabCount; i++) {
			TextView tab = tabText(i);
			if (tab == null) {
				continue;
			}
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
			boolean selected = i == selectedPosition;
			tab.setTextColor(selected ? selectedTabTextColor : tabTextColor);
			tab.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
		}
	}

	private void scrollToChild(int position, int offset) {
		if (tabCount == 0 || tabsContainer.getChildAt(position) == null) {
			return;
		}
		// Target is the tab's left edge plus how far the swipe has moved into it: left 300, offset
		// 60 and scrollOffset 78 give 282.
		int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
		// Only the first tab at rest scrolls to exactly its left edge (0); every other target
		// leaves scrollOffset of room to its left.
		if (position > 0 || offset > 0) {
			newScrollX -= scrollOffset;
		}
		if (newScrollX != lastScrollX) {
			lastScrollX = newScrollX;
			scrollTo(newScrollX, 0);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isInEditMode() || tabCount == 0) {
			return;
		}
		final int height = getHeight();

		rectPaint.setColor(underlineColor);
		// The underline spans the whole tab container, which can be wider than the visible strip,
		// so it scrolls with the tabs.
		canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);

		View currentTab = tabsContainer.getChildAt(currentPosition);
		if (currentTab == null) {
			return;
		}
		float lineLeft = currentTab.getLeft();
		float lineRight = currentTab.getRight();
		// Mid-swipe, both edges blend toward the next tab: at offset 0.25, moving from a tab
		// spanning 0..200 to one spanning 200..360 draws 50..240.
		if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
			View nextTab = tabsContainer.getChildAt(currentPosition + 1);
			if (nextTab != null) {
				lineLeft = (currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft);
				lineRight = (currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight);
			}
		}
		rectPaint.setColor(indicatorColor);
		canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, rectPaint);
	}

	private class PageListener implements OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			currentPosition = position;
			currentPositionOffset = positionOffset;
			View tab = tabsContainer.getChildAt(position);
			if (tab != null) {
				// The pixel offset is the fraction times this tab's width, so the row scrolls in
				// step with the swipe.
				scrollToChild(position, (int) (positionOffset * tab.getWidth()));
			}
			invalidate();
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				// Once the swipe settles, snap the row to the selected page's tab with no
				// fractional offset.
				scrollToChild(pager.getCurrentItem(), 0);
			}
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrollStateChanged(state);
			}
		}

		@Override
		public void onPageSelected(int position) {
			// Only selection changes the text styles; the indicator follows the scroll events
			// instead.
			selectedPosition = position;
			updateTabStyles();
			if (delegatePageListener != null) {
				delegatePageListener.onPageSelected(position);
			}
		}
	}
}
