/*
 * Base class that registers itself as the communication state of its own MLApi and forwards each
 * HTTP event to the listener given to setCommunicationState. It forwards all events except
 * HttpFinish. The listener must be set before any event arrives, because each forwarding method
 * calls it directly.
 */
package com.ralmetix.medicalimaging.internet.model;

import android.content.Context;

import com.ralmetix.medicalimaging.net.MLApi;
import com.ralmetix.medicalimaging.net.MLCommunicationStateInterface;

import org.apache.http.Header;

public abstract class MLModelCallBack_Object implements MLCommunicationStateInterface {
   /**
    * Receives the forwarded events; while it is null, any forwarded event throws
    * NullPointerException.
    */
   private MLCommunicationStateInterface communicateState;
   protected MLApi mlApi = new MLApi();
   private Context context;

	/**
	 * 初始化
	 * @param context 
	 */
	public MLModelCallBack_Object( Context context ){
		// Registering here means events from mlApi reach this object before they are passed on.
		mlApi.setCommState(this);
		this.context =context; 
	}

	public void setCommunicationState( MLCommunicationStateInterface communicateState) {
		this.communicateState = communicateState;
	}

	@Override
	  public void HttpOK(int statusCode, Header[] headers,
			    byte[] response) {
	     this.communicateState.HttpOK(statusCode, headers, response);
	  }

	@Override
	  public void HttpError(int statusCode, Header[] headers,
	            byte[] responseBody, Throwable error) {
	     this.communicateState.HttpError(statusCode, headers, responseBody, error);
	  }

	@Override
	  public void HttpStart() {
	     this.communicateState.HttpStart();
	  }

	@Override
	  public void HttpCancel() {
	     this.communicateState.HttpCancel();
	  }

	@Override
	  public void HttpFinish() {
		 
	  }

	@Override
	  public void HttpLoading(int bytesWritten, int totalSize) {
	     this.communicateState.HttpLoading( bytesWritten,  totalSize);
	  }

	@Override
	public void HttpRetry(int retryNo) {
	     this.communicateState.HttpRetry(retryNo);
	}
   
   
}
