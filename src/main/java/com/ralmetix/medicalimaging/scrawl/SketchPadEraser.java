package com.ralmetix.medicalimaging.scrawl;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/**
 * The drawing board's eraser: the pen's smooth stroke of the given width, clearing the stroke
 * layer instead of drawing on it.
 */
public class SketchPadEraser extends SketchPadPen {

	public SketchPadEraser(int eraserSize) {
		super(eraserSize, 0);
		m_penPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
	}
}
