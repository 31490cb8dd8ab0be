/*
 * Callback pair that receives response or error text tagged by a request id.
 */
package com.ralmetix.medicalimaging.net;

public interface MLApi_ResonpseHandler {

	void onResult(int responseId, String response);

	void onError(int responseId, String error);

}
