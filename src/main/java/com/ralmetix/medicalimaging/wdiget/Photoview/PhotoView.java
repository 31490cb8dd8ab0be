package com.ralmetix.medicalimaging.wdiget.Photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose image can be zoomed (pinch, double tap) and moved; a tap on the image is
 * reported to an {@link PhotoViewAttacher.OnPhotoTapListener}. The work is done by a
 * {@link PhotoViewAttacher}.
 */
public class PhotoView extends ImageView {

	private PhotoViewAttacher mAttacher;
	private ScaleType mPendingScaleType;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attr) {
		this(context, attr, 0);
	}

	public PhotoView(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
		mAttacher = new PhotoViewAttacher(this);
		if (mPendingScaleType != null) {
			mAttacher.setScaleType(mPendingScaleType);
			mPendingScaleType = null;
		}
	}

	public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
		mAttacher.setOnPhotoTapListener(listener);
	}

	/** Zooms in to the middle zoom level around the point (view coordinates). */
	public void setScaleAtPoint(float x, float y) {
		mAttacher.setScale(PhotoViewAttacher.MID_SCALE, x, y);
	}

	@Override
	public void setScaleType(ScaleType scaleType) {
		if (mAttacher == null) {
			// called by ImageView's constructor before the attacher exists
			if (scaleType != ScaleType.MATRIX) {
				mPendingScaleType = scaleType;
			}
			super.setScaleType(ScaleType.MATRIX);
			return;
		}
		if (scaleType == ScaleType.MATRIX) {
			super.setScaleType(scaleType);
		} else {
			mAttacher.setScaleType(scaleType);
		}
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		if (mAttacher != null) {
			mAttacher.update();
		}
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		if (mAttacher != null) {
			mAttacher.update();
		}
	}

	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		if (mAttacher != null) {
			mAttacher.update();
		}
	}
}
