/*
 * Listener for the stages of one HTTP request, from start through progress and retries to an OK or
 * error result. MLApi_Delegate drives these stages.
 */
package com.ralmetix.medicalimaging.net;

import org.apache.http.Header;

public interface MLCommunicationStateInterface {

	public void HttpStart();

	public void HttpCancel();	
	
	public void HttpFinish();	
	
	public void HttpRetry(int retryNo);
	
	public void HttpLoading(int bytesWritten, int totalSize);

	public void HttpOK(int statusCode, Header[] headers, byte[] responseBody);

	public void HttpError(int statusCode, Header[] headers,byte[] responseBody, Throwable error);

}
