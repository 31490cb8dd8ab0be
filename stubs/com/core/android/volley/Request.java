/*
 * Stand-in for com.core.android.volley.Request (the maker's core library, a Volley-style request queue),
 * written from the app's callers (request/MedicalRequest, SimpleRequest, MultipartRequest, BaseRequest).
 * One HTTP request: what to send (url, method, headers, body) and how to turn the answer into T.
 * RequestQueue sends it on a worker thread and delivers the result on the main looper.
 */
package com.core.android.volley;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Map;

public abstract class Request<T> {

    /** HTTP methods a request may use. */
    public interface Method {
        int DEPRECATED_GET_OR_POST = -1;
        int GET = 0;
        int POST = 1;
        int PUT = 2;
        int DELETE = 3;
        int HEAD = 4;
        int OPTIONS = 5;
        int TRACE = 6;
        int PATCH = 7;
    }

    private static final String DEFAULT_PARAMS_ENCODING = "UTF-8";

    private final int mMethod;
    private final String mUrl;
    private final Response.ErrorListener mErrorListener;
    /** The extra flag of the four-argument constructor; the callers never say what it means, so nothing reads it. */
    private final boolean mFlag;
    private Object mTag;
    private boolean mShouldCache = true;
    private volatile boolean mCanceled;
    private RetryPolicy mRetryPolicy = new DefaultRetryPolicy();
    private RequestQueue mRequestQueue;

    public Request(int method, String url, Response.ErrorListener listener) {
        this(method, url, false, listener);
    }

    public Request(int method, String url, boolean flag, Response.ErrorListener listener) {
        mMethod = method;
        mUrl = url;
        mFlag = flag;
        mErrorListener = listener;
    }

    public int getMethod() {
        return mMethod;
    }

    public String getUrl() {
        return mUrl;
    }

    public Request<?> setTag(Object tag) {
        mTag = tag;
        return this;
    }

    public Object getTag() {
        return mTag;
    }

    public RetryPolicy getRetryPolicy() {
        return mRetryPolicy;
    }

    public final Request<?> setShouldCache(boolean shouldCache) {
        mShouldCache = shouldCache;
        return this;
    }

    public final boolean shouldCache() {
        return mShouldCache;
    }

    /** After this, nothing is delivered for the request (neither response nor error). */
    public void cancel() {
        mCanceled = true;
    }

    public boolean isCanceled() {
        return mCanceled;
    }

    void setRequestQueue(RequestQueue requestQueue) {
        mRequestQueue = requestQueue;
    }

    /** Key of the cached answer: method and URL, and for requests with a body also the body. */
    public String getCacheKey() {
        String key = mMethod + ":" + mUrl;
        if (mMethod != Method.GET) {
            try {
                byte[] body = getBody();
                if (body != null) {
                    key += ":" + Arrays.hashCode(body);
                }
            } catch (AuthFailureError e) {
                // no body part in the key
            }
        }
        return key;
    }

    public Map<String, String> getHeaders() throws AuthFailureError {
        return java.util.Collections.emptyMap();
    }

    /** Form parameters sent as the body when a subclass does not override getBody(). */
    protected Map<String, String> getParams() throws AuthFailureError {
        return null;
    }

    protected String getParamsEncoding() {
        return DEFAULT_PARAMS_ENCODING;
    }

    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=" + getParamsEncoding();
    }

    public byte[] getBody() throws AuthFailureError {
        Map<String, String> params = getParams();
        if (params != null && params.size() > 0) {
            return encodeParameters(params, getParamsEncoding());
        }
        return null;
    }

    /** Older names of getBodyContentType/getBody; used for Method.DEPRECATED_GET_OR_POST. */
    public String getPostBodyContentType() {
        return getBodyContentType();
    }

    public byte[] getPostBody() throws AuthFailureError {
        return getBody();
    }

    private byte[] encodeParameters(Map<String, String> params, String encoding) {
        StringBuilder encoded = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (encoded.length() > 0) {
                    encoded.append('&');
                }
                encoded.append(URLEncoder.encode(entry.getKey(), encoding));
                encoded.append('=');
                encoded.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), encoding));
            }
            return encoded.toString().getBytes(encoding);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Encoding not supported: " + encoding, e);
        }
    }

    /** Turns the raw answer into T, on the worker thread. */
    protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

    /** Lets a subclass refine a network error before it is delivered. */
    protected VolleyError parseNetworkError(VolleyError volleyError) {
        return volleyError;
    }

    /** Called on the main thread with the parsed result. */
    protected abstract void deliverResponse(T response);

    /** Called on the main thread when the request failed. */
    public void deliverError(VolleyError error) {
        if (mErrorListener != null) {
            mErrorListener.onErrorResponse(error);
        }
    }

    void finish() {
        if (mRequestQueue != null) {
            mRequestQueue.finish(this);
        }
    }

    @Override
    public String toString() {
        return (mCanceled ? "[X] " : "[ ] ") + mUrl + " " + mTag;
    }
}
