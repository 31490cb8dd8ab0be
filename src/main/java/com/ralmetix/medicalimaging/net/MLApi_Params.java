/*
 * Turns raw HTTP outcomes into listener stages. A reply counts as OK only with status 200; any
 * other status and any failure are reported as errors.
 */
package com.ralmetix.medicalimaging.net;

import android.util.Log;

import org.apache.http.Header;

public abstract class MLApi_Params extends MLApi_Internet {

	@Override
	protected void getResult(int statusCode, Header[] headers, byte[] responseBody) {
		super.getResult(statusCode, headers, responseBody);
		
		Log.e("test", statusCode+"");
		if(statusCode==200){
			doHttpOK(statusCode, headers,responseBody);
		}else{
			// A non-200 success reply, such as 204, reaches the listener as an error with a null
			// Throwable.
			doHttpError(statusCode, headers,responseBody,null);
		}
		
		
	}

	@Override
	protected void getError(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		super.getError(statusCode, headers, responseBody, error);
		System.err.println("错误状态吗："+statusCode);
		// Offline requests also arrive here from Post, with status 0 and null headers and body.
		doHttpError( statusCode, headers,responseBody, error);
	}


	@Override
	protected void getLoadingState(int bytesWritten, int totalSize) {
		super.getLoadingState(bytesWritten, totalSize);
		doHttpLoading(bytesWritten, totalSize);
	}

}
