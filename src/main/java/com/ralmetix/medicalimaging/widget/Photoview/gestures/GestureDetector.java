package com.ralmetix.medicalimaging.widget.Photoview.gestures;

import android.view.MotionEvent;

/**
 * Detects drag, fling and scale gestures from touch events and reports them
 * to an {@link OnGestureListener}.
 */
public interface GestureDetector {

    public abstract boolean onTouchEvent(MotionEvent ev);

    public abstract boolean isScaling();

    /**
     * Replaces the listener that receives the drag, fling and scale callbacks.
     */
    public abstract void setOnGestureListener(
            OnGestureListener listener);
}
