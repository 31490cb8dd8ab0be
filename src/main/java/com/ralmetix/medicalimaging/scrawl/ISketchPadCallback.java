/*
 * Lets a PaintView tell its owner when a touch starts, when it ends, and when the view is
 * destroyed.
 */
package com.ralmetix.medicalimaging.scrawl;

import android.view.MotionEvent;

import com.ralmetix.medicalimaging.widget.PaintView;

public interface ISketchPadCallback {

    void onTouchDown(PaintView sketchPadView, MotionEvent event);

    void onTouchUp(PaintView sketchPadView, MotionEvent event);

    void onDestroy(PaintView sketchPadView);

}
