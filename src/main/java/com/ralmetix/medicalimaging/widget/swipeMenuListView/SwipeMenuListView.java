/*
 * Wraps the caller's adapter so that each row view sits in a SwipeRow: a FrameLayout holding the
 * content and, to its right, a horizontal strip of buttons built from a SwipeMenu that the creator
 * fills. The touch methods share the down point, the swiping flag, the touched row and the open
 * row. onInterceptTouchEvent claims a mostly horizontal drag on a row that has a menu, and
 * onTouchEvent moves that row's offset. On release the row opens if more than half its menu shows
 * and closes otherwise.
 */
package com.ralmetix.medicalimaging.widget.swipeMenuListView;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

/**
 * A ListView whose rows can be swiped left to reveal a menu of buttons (made by the
 * {@link SwipeMenuCreator} for each view type). A tap on a button calls the
 * {@link OnMenuItemClickListener} with the row's adapter position; the menu closes unless the
 * listener returns true. One row is open at a time.
 */
public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private SwipeMenuCreator mMenuCreator;
	private OnMenuItemClickListener mOnMenuItemClickListener;

	/**
	 * Scaled touch slop in pixels: a drag must move farther than this horizontally before it
	 * counts as a swipe.
	 */
	private final int mTouchSlop;
	private float mDownX, mDownY;
	private boolean mSwiping;
	private SwipeRow mTouchRow;
	/**
	 * mTouchRow is the row under the latest down; mOpenRow is the one fully open row, or null.
	 */
	private SwipeRow mOpenRow;

	public SwipeMenuListView(Context context) {
		super(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.mMenuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		this.mOnMenuItemClickListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter == null ? null : new SwipeMenuAdapter(adapter));
	}

	private SwipeRow rowAt(float x, float y) {
		// pointToPosition gives an adapter position, and subtracting the first visible position
		// turns it into a child index. A child that isn't a SwipeRow gives null.
		int position = pointToPosition((int) x, (int) y);
		if (position == INVALID_POSITION) {
			return null;
		}
		View child = getChildAt(position - getFirstVisiblePosition());
		return child instanceof SwipeRow ? (SwipeRow) child : null;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mSwiping = false;
			mTouchRow = rowAt(ev.getX(), ev.getY());
			// A down on a different row, or on no row, closes the open row and consumes the
			// gesture, so the same tap doesn't also act on what it landed on. super still sees the
			// down so its own tracking starts.
			if (mOpenRow != null && mOpenRow != mTouchRow) {
				mOpenRow.close();
				mOpenRow = null;
				super.onInterceptTouchEvent(ev);
				return true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - mDownX;
			float dy = ev.getY() - mDownY;
			// Starts a swipe only past the slop, and only when the horizontal distance beats 1.5
			// times the vertical. Example: dx = 30, dy = 15 (30 > 22.5) swipes; dy = 25 (30 <
			// 37.5) leaves the list to scroll.
			if (mTouchRow != null && mTouchRow.hasMenu() && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy) * 1.5f) {
				mSwiping = true;
				return true;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction() & MotionEvent.ACTION_MASK;
		// Same test as in onInterceptTouchEvent, for moves that reach this view without having
		// been intercepted.
		if (!mSwiping && action == MotionEvent.ACTION_MOVE && mTouchRow != null && mTouchRow.hasMenu()
				&& Math.abs(ev.getX() - mDownX) > mTouchSlop
				&& Math.abs(ev.getX() - mDownX) > Math.abs(ev.getY() - mDownY) * 1.5f) {
			mSwiping = true;
		}
		if (mSwiping && mTouchRow != null) {
			switch (action) {
			case MotionEvent.ACTION_MOVE:
				float dx = ev.getX() - mDownX;
				// An open row starts from -menuWidth, so dragging it right by dx closes it
				// gradually; setOffset clamps the sum to the range [-menuWidth, 0].
				float start = mTouchRow == mOpenRow ? -mTouchRow.menuWidth() : 0;
				mTouchRow.setOffset(start + dx);
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mSwiping = false;
				// Opens when more than half the menu shows. With a 180-pixel menu, offset -100
				// opens the row and -80 closes it.
				if (-mTouchRow.offset() > mTouchRow.menuWidth() / 2f) {
					mTouchRow.open();
					mOpenRow = mTouchRow;
				} else {
					mTouchRow.close();
					if (mOpenRow == mTouchRow) {
						mOpenRow = null;
					}
				}
				// ListView receives a CANCEL copy of the event, so its press, long-press and
				// scroll tracking end without firing a row click.
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
				return true;
			}
			return true;
		}
		// Closes the open row when a down on another row gets here without the interception above
		// having closed it already.
		if (action == MotionEvent.ACTION_DOWN && mOpenRow != null && mOpenRow != rowAt(ev.getX(), ev.getY())) {
			mOpenRow.close();
			mOpenRow = null;
		}
		return super.onTouchEvent(ev);
	}

	/** A row: the adapter's view with the menu laid to its right, both shifted by the swipe. */
	private class SwipeRow extends FrameLayout {
		final View content;
		final LinearLayout menuView;
		final SwipeMenu menu;
		int position;
		private float offset;

		SwipeRow(View content, SwipeMenu menu) {
			super(content.getContext());
			this.content = content;
			this.menu = menu;
			ViewGroup.LayoutParams clp = content.getLayoutParams();
			// The row takes the content's fixed height if it has one and wraps it otherwise; the
			// menu strip matches the row's height.
			int h = clp != null && clp.height > 0 ? clp.height : LayoutParams.WRAP_CONTENT;
			setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, h));
			addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, h));
			menuView = new LinearLayout(getContext());
			menuView.setOrientation(LinearLayout.HORIZONTAL);
			if (menu != null) {
				for (int i = 0; i < menu.getMenuItems().size(); i++) {
					menuView.addView(buildButton(menu.getMenuItems().get(i), i));
				}
			}
			// The strip is aligned right, and applyOffset shifts it right by menuWidth, so at
			// offset 0 it sits just beyond the row's right edge.
			addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.RIGHT));
			applyOffset();
		}

		private View buildButton(SwipeMenuItem item, final int index) {
			TextView tv = new TextView(getContext());
			tv.setGravity(Gravity.CENTER);
			tv.setText(item.getTitle());
			tv.setTextColor(item.getTitleColor());
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
			if (item.getIcon() != null) {
				tv.setCompoundDrawablesWithIntrinsicBounds(null, item.getIcon(), null, null);
			}
			if (item.getBackground() != null) {
				tv.setBackgroundDrawable(item.getBackground());
			}
			tv.setLayoutParams(new LinearLayout.LayoutParams(item.getWidth(), LinearLayout.LayoutParams.MATCH_PARENT));
			tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// position is the adapter position that getView stored on this row's latest
					// bind. A listener that returns true keeps the menu open.
					boolean keepOpen = mOnMenuItemClickListener != null
							&& mOnMenuItemClickListener.onMenuItemClick(position, menu, index);
					if (!keepOpen) {
						close();
						if (mOpenRow == SwipeRow.this) {
							mOpenRow = null;
						}
					}
				}
			});
			return tv;
		}

		boolean hasMenu() {
			return menu != null && !menu.getMenuItems().isEmpty();
		}

		int menuWidth() {
			int w = 0;
			if (menu != null) {
				for (SwipeMenuItem item : menu.getMenuItems()) {
					w += item.getWidth();
				}
			}
			return w;
		}

		float offset() {
			return offset;
		}

		void setOffset(float x) {
			// 0 means closed and -menuWidth fully open. With menuWidth 180, x = -250 gives -180
			// and x = 40 gives 0.
			offset = Math.max(-menuWidth(), Math.min(0, x));
			applyOffset();
		}

		void open() {
			setOffset(-menuWidth());
		}

		void close() {
			setOffset(0);
		}

		private void applyOffset() {
			content.setTranslationX(offset);
			// Content and menu move together. At offset -60 with a 180 menu, the content moves 60
			// left and the menu 120 right of its aligned place, showing its first 60 pixels.
			menuView.setTranslationX(menuWidth() + offset);
		}
	}

	/** Wraps the caller's adapter and puts each row view into a SwipeRow. */
	private class SwipeMenuAdapter implements WrapperListAdapter {
		private final ListAdapter mAdapter;

		SwipeMenuAdapter(ListAdapter adapter) {
			mAdapter = adapter;
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return mAdapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SwipeRow row;
			if (convertView instanceof SwipeRow) {
				row = (SwipeRow) convertView;
				// A recycled row may be the open one. It stops being tracked as open and is
				// closed, so the new position doesn't show a menu.
				if (mOpenRow == row) {
					mOpenRow = null;
				}
				View content = mAdapter.getView(position, row.content, parent);
				// If the caller's adapter returns a new view instead of reusing row.content, a new
				// SwipeRow with its own menu is built around that view.
				if (content != row.content) {
					row = newRow(position, content);
				} else {
					row.close();
				}
			} else {
				row = newRow(position, mAdapter.getView(position, null, parent));
			}
			row.position = position;
			return row;
		}

		private SwipeRow newRow(int position, View content) {
			if (content.getParent() instanceof ViewGroup) {
				((ViewGroup) content.getParent()).removeView(content);
			}
			SwipeMenu menu = null;
			if (mMenuCreator != null) {
				menu = new SwipeMenu(getContext());
				// The view type is set before create, so the creator can build a different menu
				// per type. Each new row gets its own SwipeMenu.
				menu.setViewType(mAdapter.getItemViewType(position));
				mMenuCreator.create(menu);
			}
			return new SwipeRow(content, menu);
		}

		@Override
		public boolean areAllItemsEnabled() {
			return mAdapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return mAdapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			mAdapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			mAdapter.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return mAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return mAdapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return mAdapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return mAdapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return mAdapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return mAdapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return mAdapter.isEmpty();
		}
	}
}
