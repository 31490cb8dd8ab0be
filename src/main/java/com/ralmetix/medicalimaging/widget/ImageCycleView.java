/*
 * Shows a list of image URLs in a ViewPager over a row of page dots, and turns to the next page
 * every CYCLE_DELAY ms once startImageCycle is called. One Runnable on a main-thread Handler does
 * the turning and reposts itself while mCycling is true. Touches on the pager, and detaching from
 * or attaching to the window, remove or re-post it. Image loading and taps are left to the
 * listener.
 */
package com.ralmetix.medicalimaging.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * A banner: a ViewPager of images that turns to the next one every few seconds, with a row of dots
 * for the current page. The listener loads each image and hears taps.
 */
public class ImageCycleView extends LinearLayout {

	/**
	 * Milliseconds between automatic page turns.
	 */
	private static final long CYCLE_DELAY = 3000;

	/** Loads the images and hears taps on them. */
	public interface ImageCycleViewListener {
		void displayImage(String imageURL, ImageView imageView);

		void onImageClick(int position, View imageView);
	}

	private final ViewPager mViewPager;
	private final LinearLayout mGroup;
	private final ArrayList<String> mImageUrls = new ArrayList<String>();
	private ImageCycleViewListener mListener;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Set by startImageCycle and kept true across detach, so reattaching resumes turning.
	 */
	private boolean mCycling;

	private final Runnable mCycleTask = new Runnable() {
		@Override
		public void run() {
			if (mImageUrls.size() > 1) {
				// Wraps to the first page after the last: with 3 images, page 2 goes to (2 + 1) %
				// 3 = 0. With 0 or 1 image nothing moves, but the task keeps rescheduling.
				mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mImageUrls.size(), true);
			}
			if (mCycling) {
				mHandler.postDelayed(this, CYCLE_DELAY);
			}
		}
	};

	public ImageCycleView(Context context) {
		this(context, null);
	}

	public ImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		FrameLayout frame = new FrameLayout(context);
		mViewPager = new ViewPager(context);
		frame.addView(mViewPager, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		mGroup = new LinearLayout(context);
		mGroup.setOrientation(HORIZONTAL);
		mGroup.setGravity(Gravity.CENTER);
		FrameLayout.LayoutParams glp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
		glp.bottomMargin = dp(8);
		frame.addView(mGroup, glp);
		addView(frame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateDots(position);
			}
		});
		mViewPager.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				if (action == MotionEvent.ACTION_DOWN) {
					// A finger down cancels the pending turn so the page does not move under the
					// user.
					mHandler.removeCallbacks(mCycleTask);
				} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
					if (mCycling) {
						mHandler.removeCallbacks(mCycleTask);
						// After release, the full delay starts again rather than whatever was left
						// of it.
						mHandler.postDelayed(mCycleTask, CYCLE_DELAY);
					}
				}
				// Returning false lets the ViewPager still handle the swipe itself.
				return false;
			}
		});
	}

	private int dp(float v) {
		// Rounds to the nearest pixel: 6 dp at density 2.75 is 16.5 + 0.5, giving 17.
		return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
	}

	/** Sets the images (by URL) and the listener, and shows the first image. */
	public void setImageResources(ArrayList<String> imageUrlList, ImageCycleViewListener imageCycleViewListener) {
		mListener = imageCycleViewListener;
		mImageUrls.clear();
		if (imageUrlList != null) {
			// Copied into the view's own list, so later changes to the caller's list do not reach
			// the pager.
			mImageUrls.addAll(imageUrlList);
		}
		mGroup.removeAllViews();
		for (int i = 0; i < mImageUrls.size(); i++) {
			View dot = new View(getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
			lp.leftMargin = lp.rightMargin = dp(3);
			mGroup.addView(dot, lp);
		}
		// A single image or none needs no dots.
		mGroup.setVisibility(mImageUrls.size() > 1 ? VISIBLE : GONE);
		mViewPager.setAdapter(new ImageCycleAdapter());
		// Colours the first dot; onPageSelected keeps the dots in step after that.
		updateDots(0);
	}

	private void updateDots(int selected) {
		for (int i = 0; i < mGroup.getChildCount(); i++) {
			GradientDrawable d = new GradientDrawable();
			d.setShape(GradientDrawable.OVAL);
			d.setColor(i == selected ? Color.WHITE : 0x80FFFFFF);
			mGroup.getChildAt(i).setBackgroundDrawable(d);
		}
	}

	/** Starts turning the pages. */
	public void startImageCycle() {
		mCycling = true;
		// Removing first keeps repeated calls from queuing several tasks that would turn pages
		// faster.
		mHandler.removeCallbacks(mCycleTask);
		mHandler.postDelayed(mCycleTask, CYCLE_DELAY);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops the task while the view is off the window.
		mHandler.removeCallbacks(mCycleTask);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mCycling) {
			mHandler.removeCallbacks(mCycleTask);
			mHandler.postDelayed(mCycleTask, CYCLE_DELAY);
		}
	}

	private class ImageCycleAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mImageUrls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			final ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.onImageClick(position, v);
					}
				}
			});
			container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			if (mListener != null) {
				// Runs for every page the pager creates, so a URL may be loaded again after its
				// page was destroyed.
				mListener.displayImage(mImageUrls.get(position), imageView);
			}
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The page object is the ImageView itself, which isViewFromObject matches by identity.
			container.removeView((View) object);
		}
	}
}
