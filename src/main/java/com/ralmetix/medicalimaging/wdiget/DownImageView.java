/*
 * An ImageView that remembers where, in its own coordinates, the last press landed, and still
 * passes every touch on to ImageView unchanged.
 */
package com.ralmetix.medicalimaging.wdiget;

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
		if (event.getAction() == MotionEvent.ACTION_DOWN
				) {
			downP.x = event.getX();
			downP.y = event.getY();
			
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Returns the same PointF each time, so a reference a caller holds is overwritten by the next
	 * press.
	 */
	public PointF getDownPoint() {
		return downP;
	}
}
