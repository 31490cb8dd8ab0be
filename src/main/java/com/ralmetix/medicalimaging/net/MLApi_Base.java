/*
 * Base for request classes, holding a flag that marks a request in flight.
 */
package com.ralmetix.medicalimaging.net;

public abstract class MLApi_Base implements MLInternetCall {
	
	protected boolean mMLHttpIsRunning=false;
}
