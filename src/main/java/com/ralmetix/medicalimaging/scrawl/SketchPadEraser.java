package com.ralmetix.medicalimaging.scrawl;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/**
 * The drawing board's eraser: clears the stroke layer along a smooth stroke (quadratic segments
 * through the touch points) of the given width.
 */
public class SketchPadEraser implements ISketchPadTool {
	private static final float TOUCH_TOLERANCE = 4.0f;

	private final Path m_eraserPath = new Path();
	private final Paint m_eraserPaint = new Paint();
	private boolean m_hasDraw = false;
	private float m_curX = 0.0f;
	private float m_curY = 0.0f;

	public SketchPadEraser(int eraserSize) {
		m_eraserPaint.setAntiAlias(true);
		m_eraserPaint.setDither(true);
		m_eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		m_eraserPaint.setStrokeWidth(eraserSize);
		m_eraserPaint.setStyle(Paint.Style.STROKE);
		m_eraserPaint.setStrokeJoin(Paint.Join.ROUND);
		m_eraserPaint.setStrokeCap(Paint.Cap.ROUND);
	}

	@Override
	public void draw(Canvas canvas) {
		if (null != canvas) {
			canvas.drawPath(m_eraserPath, m_eraserPaint);
		}
	}

	@Override
	public void touchDown(float x, float y) {
		m_eraserPath.reset();
		m_eraserPath.moveTo(x, y);
		m_curX = x;
		m_curY = y;
	}

	@Override
	public void touchMove(float x, float y) {
		float dx = Math.abs(x - m_curX);
		float dy = Math.abs(y - m_curY);
		if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
			m_eraserPath.quadTo(m_curX, m_curY, (x + m_curX) / 2, (y + m_curY) / 2);
			m_hasDraw = true;
			m_curX = x;
			m_curY = y;
		}
	}

	@Override
	public void touchUp(float x, float y) {
		m_eraserPath.lineTo(x, y);
	}

	@Override
	public void cleanAll() {
		m_eraserPath.reset();
		m_hasDraw = false;
	}

	@Override
	public boolean hasDraw() {
		return m_hasDraw;
	}
}
