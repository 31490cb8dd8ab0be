/*
 * Pins a header view over the list for the section of the first visible row. The header is not a
 * child of the list: this class measures, lays out and draws it on top of the rows itself. After
 * each layout and each scroll, the adapter reports a state for the first visible position, and the
 * header is hidden, set at the top, or pushed up by the bottom edge of the first row. setAdapter
 * must be called with a SectionAdapter before setSectionView.
 */
package com.ralmetix.medicalimaging.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class SectionListView extends ListView implements AbsListView.OnScrollListener {
	
	/**
	 * Contract the list adapter must also implement; getSectionState must return one of the three
	 * constants below.
	 */
	public static interface SectionAdapter{
		static final int SECTION_GONE = 0;
		static final int SECTION_VISIBLE = 1;
		static final int SECTION_PUSHED_UP = 2;
		int getSectionState(int postion);
		/**
		 * In the calls shown, the third argument is always MAX_ALPHA, even though the parameter is
		 * named state.
		 */
		void configureSectionView(View view,int position,int state);
	}
	
	private static final int MAX_ALPHA = 255;
	private View mSectionView;
	private boolean mSectionViewVisible;
	private int mSectionViewHeight;
	private int mSectionViewWidth;
	
	public SectionListView(Context context) {
		super(context);
	}

	public SectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SectionListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public void setAdapter(ListAdapter adapter) {
		// configureSection casts the adapter to SectionAdapter, so any other adapter is rejected
		// here.
		if(!(adapter instanceof SectionAdapter)){
			throw new IllegalArgumentException("The "+adapter.getClass()+" needds to be of implements SectionAdapter interface");
		}
		super.setAdapter(adapter);
	}

	public void setSectionView(View view){
		mSectionView = view;
		// configureSection reads getAdapter(), so a header can only be attached after an adapter
		// is set.
		if(getAdapter() == null){
			throw new IllegalArgumentException("Must called behind setAdapter()");
		}
		//将滚动监听事件设置为自己
		setOnScrollListener(this);
		// Fading edges are switched off only when a header is set; passing null leaves them as
		// they were.
		if(mSectionView != null){
			setVerticalFadingEdgeEnabled(false);
			setFadingEdgeLength(0);
		}
		requestLayout();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if(mSectionView != null){
			// The header is not a child, so super.onMeasure never measures it; it is measured here
			// with the list's own specs.
			measureChild(mSectionView, widthMeasureSpec, heightMeasureSpec);
			mSectionViewWidth = mSectionView.getMeasuredWidth();
			mSectionViewHeight = mSectionView.getMeasuredHeight();
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if(mSectionView != null){
			mSectionView.layout(0, 0, mSectionViewWidth, mSectionViewHeight);
			// Re-checking the state after every layout keeps the header correct after data changes
			// that cause no scroll event.
			configureSection(getFirstVisiblePosition());
		}
	}
	
	public void configureSection(int firstVisiblePosition){
		if(mSectionView !=null){
			SectionAdapter adapter = (SectionAdapter)getAdapter();
			int state = adapter.getSectionState(firstVisiblePosition);
			// A state other than the three constants matches no case and leaves
			// mSectionViewVisible unchanged.
			switch(state){
			case SectionAdapter.SECTION_GONE:
				mSectionViewVisible = false;
				break;
			case SectionAdapter.SECTION_VISIBLE:
				//设置SectionTitle对应的内容，传入MAX_ALPHA
				adapter.configureSectionView(mSectionView, firstVisiblePosition, MAX_ALPHA);
				// Moving it back to 0 undoes an earlier push-up when the section becomes plainly
				// visible again.
				if(mSectionView.getTop()!=0){
					mSectionView.layout(0, 0, mSectionViewWidth, mSectionViewHeight);
				}
				mSectionViewVisible = true;
		        break;
			case SectionAdapter.SECTION_PUSHED_UP:
				//根据第一个可见item的底部位置上推SectionTitle
				View firstView = getChildAt(0);
				// Worked example: with a 40 px header and a first row whose bottom is at 25, the
				// header top becomes -15, so its bottom edge lines up with the row's bottom. If
				// the bottom is at 40 or more, the top stays 0.
				int bottom = firstView.getBottom();
				int headerHeight = mSectionView.getHeight();
				//判断第一个item的底部是否已挤到SectionTitle
				boolean isNeedMove = bottom<headerHeight;
				
				//当前标题的top
				int sectionViewTop = 0;
				//标题的透明度
				int sectionViewAlpha = MAX_ALPHA;
				if(isNeedMove){
					sectionViewTop = bottom - headerHeight;
				}
				
				adapter.configureSectionView(mSectionView, firstVisiblePosition, sectionViewAlpha);
				// The header is laid out again only when its top actually changes.
				if(mSectionView.getTop()!=sectionViewTop){
					mSectionView.layout(0, sectionViewTop, mSectionViewWidth, mSectionViewHeight+sectionViewTop);
				}
				mSectionViewVisible = true;
		        break;
			}
		}
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	@Override
	//监听Item的滚动事件
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		//选怎配置 mSectionView 的显示字样
		configureSection(firstVisibleItem);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Drawn after the rows so the header covers them.
		if(mSectionViewVisible){
			drawChild(canvas, mSectionView, getDrawingTime());
		}
	}
	
}
