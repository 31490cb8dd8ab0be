/*
 * Forwards each stage of an HTTP request to the listener set through setCommState and keeps the
 * in-flight flag in step. Only the start stage sets the flag; OK, error, cancel, progress, retry
 * and finish all clear it.
 */
package com.ralmetix.medicalimaging.net;

import org.apache.http.Header;

public abstract class MLApi_Delegate extends MLApi_Base {
	
	protected MLCommunicationStateInterface commState;
	
	/**
	 * Must be called before any forwarding do* method runs, because those methods dereference
	 * commState without a check.
	 */
	public void setCommState(MLCommunicationStateInterface commState){
		this.commState=commState;
	}
	
	protected void doHttpOK(int statusCode, Header[] headers,byte[]responseBody){
		commState.HttpOK( statusCode,  headers, responseBody);
		mMLHttpIsRunning=false;
	}
	
	

	protected void doHttpError(int statusCode, Header[] headers,byte[]responseBody, Throwable error) {
		commState.HttpError( statusCode,  headers, responseBody,error);	
		mMLHttpIsRunning=false;
	}
	
	protected void doHttpStart() {
		commState.HttpStart();
		// The flag is raised after the listener returns, so the listener still sees it clear
		// during HttpStart.
		mMLHttpIsRunning=true;
	}
	
	protected void doHttpCancel() {
		commState.HttpCancel();
		mMLHttpIsRunning=false;
	}
	
	protected  void doHttpLoading(int bytesWritten, int totalSize) {
		commState.HttpLoading( bytesWritten,  totalSize);
		mMLHttpIsRunning=false;
	}
	
	/**
	 * Clears the flag only; no listener method is called for this stage.
	 */
	protected void doHttpFinish() {
		mMLHttpIsRunning=false;

	}
	
	protected void doHttpRetry( int retryNo){
		commState.HttpRetry( retryNo);
		mMLHttpIsRunning=false;
	}
	 


}
