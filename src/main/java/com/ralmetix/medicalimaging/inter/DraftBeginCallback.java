/*
 * Single-method callback whose begin receives the DraftBeanCallback that save is later called on.
 */
package com.ralmetix.medicalimaging.inter;

public interface DraftBeginCallback {
    public void begin(DraftBeanCallback mCallback);
}
