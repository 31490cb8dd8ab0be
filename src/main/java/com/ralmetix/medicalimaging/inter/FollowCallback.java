/*
 * Single-method callback reporting an integer error code through onResult.
 */
package com.ralmetix.medicalimaging.inter;

public interface FollowCallback {

	public void onResult(int errorCode);
}
