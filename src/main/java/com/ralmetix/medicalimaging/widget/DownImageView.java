/*
 * ImageView that records where the latest press went down, so a click or long-press handler can
 * read the press position through getDownPoint. Only ACTION_DOWN updates the point, and the
 * superclass still handles every event.
 */
package com.ralmetix.medicalimaging.widget;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class DownImageView extends ImageView {

	PointF downP = new PointF();

	public DownImageView(Context context) {
		super(context);
	}

	public DownImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DownImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downP.x = event.getX();
			downP.y = event.getY();
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Returns the same PointF instance each time; the next press overwrites its coordinates.
	 */
	public PointF getDownPoint() {
		return downP;
	}

}
