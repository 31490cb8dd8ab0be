package com.ralmetix.medicalimaging.widget.Photoview.gestures;

/**
 * Interface definition for a callback to be invoked when a gesture has been
 * detected.
 */
public interface OnGestureListener {

    public void onDrag(float dx, float dy);

    public void onFling(float startX, float startY, float velocityX,
            float velocityY);

    /**
     * Reports a scale step together with the focus point it is centred on.
     */
    public void onScale(float scaleFactor, float focusX, float focusY);
}
