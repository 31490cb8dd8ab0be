/*
 * The drawn matrix is the base matrix followed by the support matrix: updateBaseMatrix rebuilds
 * the base from the scale type and the view size and resets the support, and gestures change only
 * the support. Every gesture change goes through checkAndDisplayMatrix, which centers the image or
 * pins it to the view's edges and pushes the product to the ImageView. onTouch feeds each event to
 * both detectors; pinch and double tap change the scale, drags translate the image, and drags also
 * decide whether the parent may take over the gesture. A layout change or a new drawable refits
 * the image and discards any zoom.
 */
package com.ralmetix.medicalimaging.wdiget.Photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * The zoom engine of a PhotoView: the image is fitted into the view (base matrix), and pinch,
 * double tap and drag scale and move it (support matrix, kept inside the view's bounds). A single
 * tap on the image reports where it fell, as fractions of the image's width and height.
 */
public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {

	/** Hears single taps on the photo. */
	public interface OnPhotoTapListener {
		/** x and y are fractions (0-1) of the displayed image's width and height. */
		void onPhotoTap(View view, float x, float y);
	}

	/**
	 * Zoom limits are measured on the support matrix alone, so 1.0 means the image exactly as the
	 * base matrix fits it.
	 */
	static final float MIN_SCALE = 1.0f;
	static final float MID_SCALE = 2.0f;
	static final float MAX_SCALE = 3.0f;

	private final ImageView mImageView;
	/**
	 * The fit of the drawable into the view, taken from the scale type; it is rebuilt only on a
	 * layout or drawable change.
	 */
	private final Matrix mBaseMatrix = new Matrix();
	/**
	 * The user's zoom and pan, applied after the base fit.
	 */
	private final Matrix mSuppMatrix = new Matrix();
	/**
	 * Scratch product that every getDrawMatrix call overwrites, so callers must not keep it across
	 * calls; mDisplayRect is reused the same way.
	 */
	private final Matrix mDrawMatrix = new Matrix();
	private final RectF mDisplayRect = new RectF();
	private final float[] mValues = new float[9];
	private final ScaleGestureDetector mScaleDetector;
	private final GestureDetector mGestureDetector;
	private OnPhotoTapListener mPhotoTapListener;
	private ImageView.ScaleType mScaleType = ImageView.ScaleType.FIT_CENTER;

	public PhotoViewAttacher(ImageView imageView) {
		mImageView = imageView;
		imageView.setOnTouchListener(this);
		imageView.addOnLayoutChangeListener(this);
		// The ImageView must draw with the matrix this class sets, which needs the MATRIX scale
		// type.
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float factor = detector.getScaleFactor();
				float scale = getScale();
				// A pinch may continue past a limit only in the direction away from it: at 3.0 it
				// may only shrink, at 1.0 only grow.
				if ((scale < MAX_SCALE || factor < 1f) && (scale > MIN_SCALE || factor > 1f)) {
					// The clamped target becomes a relative factor: at scale 2.8 with a factor of
					// 1.2 the target is capped at 3.0, so f is about 1.07.
					float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
					float f = target / scale;
					mSuppMatrix.postScale(f, f, detector.getFocusX(), detector.getFocusY());
					checkAndDisplayMatrix();
				}
				return true;
			}
		});
		mGestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Drags are ignored during a pinch, so the two gestures do not both move the
				// support matrix.
				if (mScaleDetector.isInProgress()) {
					return false;
				}
				// The distances are the previous position minus the current one, hence the
				// negation, which makes the image follow the finger.
				mSuppMatrix.postTranslate(-distanceX, -distanceY);
				checkAndDisplayMatrix();
				ViewParent parent = mImageView.getParent();
				if (parent != null) {
					RectF rect = getDisplayRect();
					// The parent may take the touch when the image is not zoomed, or when its left
					// or right edge already meets the view in the direction of the drag (with 1 px
					// of slack), so an enclosing scroller can continue the gesture.
					boolean atEdge = rect == null || getScale() <= MIN_SCALE
							|| (distanceX < 0 && rect.left >= -1) || (distanceX > 0 && rect.right <= mImageView.getWidth() + 1);
					parent.requestDisallowInterceptTouchEvent(!atEdge);
				}
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				RectF rect = getDisplayRect();
				// Fractions are relative to the displayed rect: in a rect from x 100 to x 500, a
				// tap at x 300 gives 0.5. Taps outside the image get no photo callback.
				if (mPhotoTapListener != null && rect != null && rect.contains(e.getX(), e.getY())) {
					mPhotoTapListener.onPhotoTap(mImageView, (e.getX() - rect.left) / rect.width(), (e.getY() - rect.top) / rect.height());
				}
				// onTouch consumes every event, so the view's own click and long-click listeners
				// fire only through these forwarded calls.
				if (mImageView.hasOnClickListeners()) {
					mImageView.performClick();
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				float scale = getScale();
				// Double tap cycles the zoom from 1 to 2 to 3 and back to 1; at 2.5 it goes to 3.
				float target = scale < MID_SCALE ? MID_SCALE : (scale < MAX_SCALE ? MAX_SCALE : MIN_SCALE);
				setScale(target, e.getX(), e.getY());
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				if (mImageView.isLongClickable()) {
					mImageView.performLongClick();
				}
			}
		});
	}

	public void setOnPhotoTapListener(OnPhotoTapListener listener) {
		mPhotoTapListener = listener;
	}

	public void setScaleType(ImageView.ScaleType scaleType) {
		if (scaleType != null && scaleType != ImageView.ScaleType.MATRIX && scaleType != mScaleType) {
			mScaleType = scaleType;
			update();
		}
	}

	public float getScale() {
		mSuppMatrix.getValues(mValues);
		// The scale is the length of the matrix's first column, which stays correct even if the
		// matrix held a rotation.
		return (float) Math.sqrt(mValues[Matrix.MSCALE_X] * mValues[Matrix.MSCALE_X] + mValues[Matrix.MSKEW_Y] * mValues[Matrix.MSKEW_Y]);
	}

	/** Scales to the given zoom around the point (view coordinates). */
	public void setScale(float scale, float focalX, float focalY) {
		// The absolute target becomes a factor relative to the current scale: going from 1.5 to
		// 2.0 posts a factor of about 1.33.
		float f = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale)) / getScale();
		mSuppMatrix.postScale(f, f, focalX, focalY);
		checkAndDisplayMatrix();
	}

	/** Called when the drawable changes: fits the new image and resets the zoom. */
	public void update() {
		updateBaseMatrix(mImageView.getDrawable());
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		// Only a real change of bounds refits the image, and a refit discards the user's zoom.
		if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
			updateBaseMatrix(mImageView.getDrawable());
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		if (mImageView.getDrawable() == null) {
			return false;
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && v.getParent() != null) {
			// At the start of a touch, a zoomed image keeps the gesture from its parent; at base
			// zoom the parent may intercept it. onScroll refines this on every move.
			v.getParent().requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE);
		}
		mScaleDetector.onTouchEvent(ev);
		mGestureDetector.onTouchEvent(ev);
		// Consuming each event keeps both detectors receiving the whole gesture; with no drawable
		// the method returns false above, so touches pass on.
		return true;
	}

	private RectF getDisplayRect() {
		Drawable d = mImageView.getDrawable();
		if (d == null) {
			return null;
		}
		// The drawable's intrinsic bounds are mapped through the full draw matrix to find where
		// the image lands in view pixels.
		mDisplayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		getDrawMatrix().mapRect(mDisplayRect);
		return mDisplayRect;
	}

	private Matrix getDrawMatrix() {
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mSuppMatrix);
		return mDrawMatrix;
	}

	private void checkAndDisplayMatrix() {
		RectF rect = getDisplayRect();
		if (rect != null) {
			float height = rect.height(), width = rect.width();
			int viewHeight = mImageView.getHeight(), viewWidth = mImageView.getWidth();
			float dx = 0, dy = 0;
			// On each axis, an image no larger than the view is centered and a larger one is
			// shifted until no gap shows at an edge. For example, a view height of 800 and an
			// image height of 600 with its top at 50 give dy = 100 - 50 = 50.
			if (height <= viewHeight) {
				dy = (viewHeight - height) / 2 - rect.top;
			} else if (rect.top > 0) {
				dy = -rect.top;
			} else if (rect.bottom < viewHeight) {
				dy = viewHeight - rect.bottom;
			}
			if (width <= viewWidth) {
				dx = (viewWidth - width) / 2 - rect.left;
			} else if (rect.left > 0) {
				dx = -rect.left;
			} else if (rect.right < viewWidth) {
				dx = viewWidth - rect.right;
			}
			mSuppMatrix.postTranslate(dx, dy);
		}
		// The matrix is pushed even when there is no drawable.
		mImageView.setImageMatrix(getDrawMatrix());
	}

	private void updateBaseMatrix(Drawable d) {
		if (d == null) {
			return;
		}
		float viewWidth = mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
		float viewHeight = mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
		int dw = d.getIntrinsicWidth(), dh = d.getIntrinsicHeight();
		mBaseMatrix.reset();
		// Before the first layout the sizes are 0, so the base stays the identity until
		// onLayoutChange refits it.
		if (viewWidth > 0 && viewHeight > 0 && dw > 0 && dh > 0) {
			float ws = viewWidth / dw, hs = viewHeight / dh;
			if (mScaleType == ImageView.ScaleType.CENTER) {
				// CENTER keeps the native size and only centers the image, so a larger image is
				// cropped by the view.
				mBaseMatrix.postTranslate((viewWidth - dw) / 2f, (viewHeight - dh) / 2f);
			} else if (mScaleType == ImageView.ScaleType.CENTER_CROP) {
				// CENTER_CROP covers the view using the larger ratio: a 400x200 image in a 300x300
				// view scales by 1.5 to 600x300 and shifts left by 150.
				float s = Math.max(ws, hs);
				mBaseMatrix.postScale(s, s);
				mBaseMatrix.postTranslate((viewWidth - dw * s) / 2f, (viewHeight - dh * s) / 2f);
			} else if (mScaleType == ImageView.ScaleType.CENTER_INSIDE) {
				// CENTER_INSIDE never enlarges the image, because its scale is capped at 1.
				float s = Math.min(1.0f, Math.min(ws, hs));
				mBaseMatrix.postScale(s, s);
				mBaseMatrix.postTranslate((viewWidth - dw * s) / 2f, (viewHeight - dh * s) / 2f);
			} else {
				// The remaining types, including the default FIT_CENTER, map onto
				// Matrix.ScaleToFit, and any other type falls back to CENTER fitting.
				RectF src = new RectF(0, 0, dw, dh);
				RectF dst = new RectF(0, 0, viewWidth, viewHeight);
				Matrix.ScaleToFit fit;
				if (mScaleType == ImageView.ScaleType.FIT_START) {
					fit = Matrix.ScaleToFit.START;
				} else if (mScaleType == ImageView.ScaleType.FIT_END) {
					fit = Matrix.ScaleToFit.END;
				} else if (mScaleType == ImageView.ScaleType.FIT_XY) {
					fit = Matrix.ScaleToFit.FILL;
				} else {
					fit = Matrix.ScaleToFit.CENTER;
				}
				mBaseMatrix.setRectToRect(src, dst, fit);
			}
		}
		// Zoom and pan are discarded whenever the base changes, then the image is centered or
		// pinned again and displayed.
		mSuppMatrix.reset();
		checkAndDisplayMatrix();
	}
}
