/*
 * Single-method callback reporting a string error code through onResult.
 */
package com.ralmetix.medicalimaging.inter;

public interface FavoriteCallback {

	public void onResult(String errorCode);
}
