/*
 * Clips the ImageView's drawing to a rounded rectangle covering the whole view, with a fixed 4 dp
 * corner radius.
 */
package com.ralmetix.medicalimaging.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView drawn with rounded corners (a clip path over the whole view).
 */
public class SelectableRoundedImageView extends ImageView {

	/**
	 * Reused across draws and rebuilt in each onDraw, so size changes need no extra handling.
	 */
	private final Path mPath = new Path();
	private final RectF mRect = new RectF();
	private float mRadius;

	public SelectableRoundedImageView(Context context) {
		this(context, null);
	}

	public SelectableRoundedImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SelectableRoundedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mRadius = 4 * getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mPath.reset();
		mRect.set(0, 0, getWidth(), getHeight());
		mPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
		int save = canvas.save();
		// Only super.onDraw, the image content, is clipped; View draws the background before
		// onDraw, so it keeps square corners.
		canvas.clipPath(mPath);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
