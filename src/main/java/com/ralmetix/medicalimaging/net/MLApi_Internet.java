/*
 * Sends one POST request at a time through AsyncHttpClient and routes its outcome to overridable
 * hooks. makeUrl stores the context, URL and body. Post then checks the in-flight flag and
 * connectivity, fires the start stage and issues the request. The response handler passes success,
 * failure and progress to getResult, getError and getLoadingState. Those hooks are empty here, so
 * a subclass must fill them in for any result to reach a listener.
 */
package com.ralmetix.medicalimaging.net;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ralmetix.medicalimaging.utils.IsNetworkConnected;

import org.apache.http.Header;
import org.apache.http.entity.ByteArrayEntity;

/**
 * 统一请求方式,都是post方式
 */

public abstract class MLApi_Internet extends MLApi_Delegate {
	
	String url="";
	Context context;
	byte[] requestBody;
	

	@Override
	public void makeUrl(Context context, String url, byte[] requestBody) {
		this.context=context;
		this.url=url;
		this.requestBody=requestBody;
		
	}	
	
	@Override
	public void Post() {	
		
		// A Post made while the flag is set is dropped with no callback at all.
		if(!this.mMLHttpIsRunning){
			boolean con = IsNetworkConnected.isOnline(context);
			if (con) {
				doHttpStart();
				getMessage();
			} else{
				System.err.println("没有网络");
				// With no network, the error hook receives status 0 and nulls, and the start stage
				// is never fired.
				getError(0, null, null, null);
				
				
			}
		}
	}

	private void getMessage() {	

		AsyncHttpClient client = new AsyncHttpClient();
		// The value is in milliseconds, so the request times out after 30 seconds.
		client.setTimeout(30000);
		// The body goes out as raw bytes under a form-encoded content type, so the caller must
		// pass bytes that are already form-encoded.
		client.post(context, url,new ByteArrayEntity(requestBody), "application/x-www-form-urlencoded", new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {				
				
				getError(statusCode, headers, responseBody, error);
				
				// The body is released once the request ends, so each Post needs its body supplied
				// again through makeUrl.
				requestBody=null;

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				
				getResult(statusCode,headers,responseBody);
				requestBody=null;

			}
			
			@Override
			public void onCancel() {
				super.onCancel();
				requestBody=null;
			}

			@Override
			public void onFinish() {
				super.onFinish();
				requestBody=null;
			}

			@Override
			public void onProgress(int bytesWritten, int totalSize) {				
				super.onProgress(bytesWritten, totalSize);
				getLoadingState(bytesWritten, totalSize);
			}

			@Override
			public void onRetry(int retryNo) {				
				super.onRetry(retryNo);
			}

			@Override
			public void onStart() {
				super.onStart();
			}
			

		});

	}
	
	protected void getResult(int statusCode, Header[] headers, byte[] responseBody) {
	
	}	
	
	protected void getError(int statusCode, Header[] headers, byte[] responseBody,
			Throwable error) {

	}
	
	protected void getLoadingState(int bytesWritten, int totalSize) {

	}



	
	
	
	
	
}
