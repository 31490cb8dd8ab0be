/*
 * Single-method callback passing an untyped Object result, which implementers must cast to use.
 */
package com.ralmetix.medicalimaging.inter;

public interface GetObjectCallback {

	public void onResult(Object result);
}
