package com.ralmetix.medicalimaging.request;

import com.core.android.volley.Request;
import com.core.android.volley.RequestQueue;
import com.core.android.volley.toolbox.Volley;
import com.ralmetix.medicalimaging.app.App;

/**
 * The app's request queues: one for all API requests and one for image uploads, both made on
 * first use from the application context.
 */
public class HttpUtil {

	private static RequestQueue mRequestQueue;
	private static RequestQueue mUploadRequestQueue;

	public static synchronized RequestQueue getRequestQueue() {
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(App.getContext());
		}
		return mRequestQueue;
	}

	public static synchronized RequestQueue getUploadRequestQueue() {
		return mUploadRequestQueue;
	}

	public static synchronized void setUploadRequestQueue(RequestQueue queue) {
		mUploadRequestQueue = queue;
	}

	/** Sends the request through the main queue. */
	public static void addRequest(Request<?> request) {
		if (request == null) {
			return;
		}
		getRequestQueue().add(request);
	}

	/** Sends an upload through the upload queue, which is made again after it was dropped. */
	public static void addRequestToUploadQuenen(Request<?> request) {
		if (request == null) {
			return;
		}
		synchronized (HttpUtil.class) {
			if (mUploadRequestQueue == null) {
				mUploadRequestQueue = Volley.newRequestQueue(App.getContext());
			}
		}
		mUploadRequestQueue.add(request);
	}

	/** Cancels every request in the given queue. */
	public static void cancelRequestByQueue(RequestQueue queue) {
		if (queue == null) {
			return;
		}
		queue.cancelAll(new RequestQueue.RequestFilter() {
			@Override
			public boolean apply(Request<?> request) {
				return true;
			}
		});
	}

	/** Cancels the requests of the main queue that carry the tag. */
	public static void cancelRequestByTag(Object tag) {
		if (tag == null || mRequestQueue == null) {
			return;
		}
		mRequestQueue.cancelAll(tag);
	}

	/** Cancels every request, uploads included. */
	public static void cancelAllRequest() {
		cancelRequestByQueue(mRequestQueue);
		cancelRequestByQueue(mUploadRequestQueue);
	}
}
