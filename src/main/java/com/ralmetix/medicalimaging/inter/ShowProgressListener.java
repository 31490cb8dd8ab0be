/*
 * Two-method listener that shows and dismisses a progress indicator.
 */
package com.ralmetix.medicalimaging.inter;

public interface ShowProgressListener {

    public void showProgressBar();
    public void dismissProgess();
}
