/*
 * Builds one stroke as a Path: touchDown starts it, touchMove adds smoothed curve segments,
 * touchUp ends it with a straight line to the lift point, and draw paints the path with
 * m_penPaint. Each touchDown resets the path, so a stroke must be drawn before the next one starts
 * or it is lost.
 */
package com.ralmetix.medicalimaging.scrawl;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * The drawing board's pen: a smooth stroke (quadratic segments through the touch points) in the
 * given width and colour.
 */
public class SketchPadPen implements ISketchPadTool {
	private static final float TOUCH_TOLERANCE = 4.0f;

	private final Path m_penPath = new Path();
	protected final Paint m_penPaint = new Paint();
	private boolean m_hasDraw = false;
	private float m_curX = 0.0f;
	private float m_curY = 0.0f;

	public SketchPadPen(int penSize, int penColor) {
		m_penPaint.setAntiAlias(true);
		m_penPaint.setDither(true);
		m_penPaint.setColor(penColor);
		m_penPaint.setStrokeWidth(penSize);
		m_penPaint.setStyle(Paint.Style.STROKE);
		m_penPaint.setStrokeJoin(Paint.Join.ROUND);
		m_penPaint.setStrokeCap(Paint.Cap.ROUND);
	}

	@Override
	public void draw(Canvas canvas) {
		if (null != canvas) {
			canvas.drawPath(m_penPath, m_penPaint);
		}
	}

	@Override
	public void touchDown(float x, float y) {
		m_penPath.reset();
		m_penPath.moveTo(x, y);
		m_curX = x;
		m_curY = y;
	}

	@Override
	public void touchMove(float x, float y) {
		float dx = Math.abs(x - m_curX);
		float dy = Math.abs(y - m_curY);
		if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
			// Curves to the midpoint of the last kept point and this one, with the last point as
			// control, so segments join smoothly; e.g. from (0,0) a move to (10,0) curves to
			// (5,0). Moves under 4 px on both axes are skipped and keep the old point.
			m_penPath.quadTo(m_curX, m_curY, (x + m_curX) / 2, (y + m_curY) / 2);
			m_hasDraw = true;
			m_curX = x;
			m_curY = y;
		}
	}

	@Override
	public void touchUp(float x, float y) {
		m_penPath.lineTo(x, y);
	}

	@Override
	public void cleanAll() {
		m_penPath.reset();
		m_hasDraw = false;
	}

	@Override
	public boolean hasDraw() {
		return m_hasDraw;
	}
}
