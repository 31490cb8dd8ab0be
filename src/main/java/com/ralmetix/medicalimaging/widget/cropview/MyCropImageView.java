/*
 * Keeps finger strokes in the picture's own pixel coordinates. Touches are mapped into the bitmap
 * through mViewToImage, and drawing goes back through mImageToView, so strokes stay on the same
 * spot of the picture when the view resizes and can be replayed unscaled onto a copy of the
 * bitmap. updateMatrix rebuilds both matrices whenever the bitmap or the view size changes. Each
 * finished stroke sits in mPaths with its colour at the same index in mColors; undo and redo move
 * these pairs between the lists and the redo lists, and a new stroke empties the redo lists.
 */
package com.ralmetix.medicalimaging.widget.cropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The picture being decorated: shows the bitmap fitted into the view and lets the finger draw
 * strokes on it in the current colour. Strokes can be undone, redone and cleared;
 * {@link #getResultBitmap()} gives the picture with the strokes at its own size.
 */
public class MyCropImageView extends ImageView {

	/** What a stroke does to the picture. */
	public enum Effect {
		PAINT
	}

	private Bitmap mBitmap;
	/**
	 * Fits the bitmap centred into the view, keeping its aspect ratio; it stays identity until
	 * there is both a bitmap and a non-zero view size.
	 */
	private final Matrix mImageToView = new Matrix();
	/**
	 * Inverse of mImageToView, used to take touch points into bitmap pixels.
	 */
	private final Matrix mViewToImage = new Matrix();
	private final List<PathType> mPaths = new ArrayList<PathType>();
	/**
	 * Parallel to mPaths: entry i is the colour of stroke i, so the two lists are added to,
	 * removed from and cleared together.
	 */
	private final List<Integer> mColors = new ArrayList<Integer>();
	private final List<PathType> mRedoPaths = new ArrayList<PathType>();
	private final List<Integer> mRedoColors = new ArrayList<Integer>();
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mColor = Color.RED;
	/**
	 * The stroke under the finger, non-null only from ACTION_DOWN until ACTION_UP or
	 * ACTION_CANCEL; it is not in mPaths until the finger lifts.
	 */
	private Path mCurrentPath;
	/**
	 * Last touch point in bitmap coordinates, used as the control point of the next curve segment.
	 */
	private float mLastX, mLastY;

	public MyCropImageView(Context context) {
		this(context, null);
	}

	public MyCropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		// The MATRIX scale type makes ImageView draw the bitmap with the matrix set in
		// updateMatrix, which is the same matrix onDraw applies to the strokes.
		setScaleType(ScaleType.MATRIX);
	}

	public void setBitmap(Bitmap bitmap) {
		// Strokes already drawn are kept and are drawn in the new bitmap's coordinates.
		mBitmap = bitmap;
		setImageBitmap(bitmap);
		updateMatrix();
	}

	public void setPaintColor(int color) {
		mColor = color;
	}

	public boolean hasUndo() {
		return !mPaths.isEmpty();
	}

	public boolean hasRedo() {
		return !mRedoPaths.isEmpty();
	}

	public void undo() {
		if (!mPaths.isEmpty()) {
			int last = mPaths.size() - 1;
			mRedoPaths.add(mPaths.remove(last));
			mRedoColors.add(mColors.remove(last));
			invalidate();
		}
	}

	public void redo() {
		if (!mRedoPaths.isEmpty()) {
			int last = mRedoPaths.size() - 1;
			mPaths.add(mRedoPaths.remove(last));
			mColors.add(mRedoColors.remove(last));
			invalidate();
		}
	}

	public void clear() {
		mPaths.clear();
		mColors.clear();
		mRedoPaths.clear();
		mRedoColors.clear();
		invalidate();
	}

	/**
	 * Gives a 4dp line in bitmap pixels, so it looks 4dp on screen once mImageToView scales it
	 * back. Example: a 2000px-wide picture in a 1000px view has a view-to-image scale of 2; at
	 * density 3 the width is 4*3*2 = 24 bitmap pixels, drawn as 12 screen pixels. A zero scale
	 * falls back to 1.
	 */
	private float strokeWidthInImage() {
		float[] v = new float[9];
		mViewToImage.getValues(v);
		float scale = v[Matrix.MSCALE_X] == 0 ? 1 : v[Matrix.MSCALE_X];
		return 4 * getResources().getDisplayMetrics().density * scale;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateMatrix();
	}

	/**
	 * Without a bitmap, or before layout, the matrices stay identity and touches map one to one.
	 * Example: a 400x300 bitmap in an 800x800 view is scaled by 2 to 800x600 and shifted down
	 * 100px to centre it.
	 */
	private void updateMatrix() {
		mImageToView.reset();
		if (mBitmap != null && getWidth() > 0 && getHeight() > 0) {
			mImageToView.setRectToRect(new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight()),
					new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		}
		mImageToView.invert(mViewToImage);
		setImageMatrix(mImageToView);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int save = canvas.save();
		// The same matrix as the image, so strokes stored in bitmap coordinates land on the drawn
		// picture.
		canvas.concat(mImageToView);
		drawStrokes(canvas);
		// The live stroke is drawn on top in the current colour before it is committed.
		if (mCurrentPath != null) {
			mPaint.setColor(mColor);
			mPaint.setStrokeWidth(strokeWidthInImage());
			canvas.drawPath(mCurrentPath, mPaint);
		}
		canvas.restoreToCount(save);
	}

	private void drawStrokes(Canvas canvas) {
		// One width for all strokes, taken from the current matrix, so every stroke keeps its size
		// relative to the picture.
		mPaint.setStrokeWidth(strokeWidthInImage());
		for (int i = 0; i < mPaths.size(); i++) {
			mPaint.setColor(mColors.get(i));
			canvas.drawPath(mPaths.get(i).getPath(), mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false without a bitmap lets the touch go to other views, and no stroke starts.
		if (mBitmap == null) {
			return false;
		}
		float[] pt = { event.getX(), event.getY() };
		mViewToImage.mapPoints(pt);
		// Masking drops the pointer index from the action; actions of extra pointers match no case
		// and fall through to the default handling.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		// Returning true is what keeps the rest of this gesture's events coming to this view.
		case MotionEvent.ACTION_DOWN:
			mCurrentPath = new Path();
			mCurrentPath.moveTo(pt[0], pt[1]);
			mLastX = pt[0];
			mLastY = pt[1];
			invalidate();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mCurrentPath != null) {
				// Smooths the line with a curve from the previous end to the midpoint of the last
				// and new points, using the last point as control. Example: last (10,10) and new
				// (20,30) give control (10,10) and end (15,20).
				mCurrentPath.quadTo(mLastX, mLastY, (pt[0] + mLastX) / 2, (pt[1] + mLastY) / 2);
				mLastX = pt[0];
				mLastY = pt[1];
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (mCurrentPath != null) {
				// The curve stops at a midpoint behind the finger, so a straight segment closes it
				// at the lift point.
				mCurrentPath.lineTo(pt[0], pt[1]);
				PathType stroke = new PathType();
				stroke.setPath(mCurrentPath);
				stroke.setEffect(Effect.PAINT);
				mPaths.add(stroke);
				mColors.add(mColor);
				// A new stroke drops the redo history.
				mRedoPaths.clear();
				mRedoColors.clear();
				mCurrentPath = null;
				invalidate();
				// Reports the finished stroke as a click to any click listener on this view.
				performClick();
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture is discarded without being stored.
			mCurrentPath = null;
			invalidate();
			return true;
		}
		return super.onTouchEvent(event);
	}

	/** The picture with the strokes drawn on it, at the picture's own size. */
	public Bitmap getResultBitmap() {
		if (mBitmap == null) {
			return null;
		}
		// Drawn at the bitmap's own size without the view matrix; stroke widths still come from
		// the current on-screen scale through drawStrokes.
		Bitmap result = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(mBitmap, 0, 0, null);
		drawStrokes(canvas);
		return result;
	}
}
