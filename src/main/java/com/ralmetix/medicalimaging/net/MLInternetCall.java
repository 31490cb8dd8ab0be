/*
 * Two-step request contract: configure the request with makeUrl, then send it with Post.
 */
package com.ralmetix.medicalimaging.net;

import android.content.Context;

public interface MLInternetCall {
	
	 void makeUrl(Context context, String url, byte[] requestBody);
	
	public void Post();

}
