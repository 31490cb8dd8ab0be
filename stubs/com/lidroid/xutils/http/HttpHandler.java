/*
 * Stand-in for com.lidroid.xutils.http.HttpHandler (xUtils 2): the handle of one running transfer
 * started by HttpUtils. Cancelling stops it; pausing is cancelling, since a download started again
 * with autoResume continues from the part already on disk.
 */
package com.lidroid.xutils.http;

public class HttpHandler<T> {

    private final boolean mAutoResume;
    private volatile boolean mCancelled;
    private volatile okhttp3.Call mCall;

    public HttpHandler(boolean autoResume) {
        mAutoResume = autoResume;
    }

    /** The HTTP call now running, so that cancel() can stop it. */
    public void setCall(okhttp3.Call call) {
        mCall = call;
        if (mCancelled) {
            call.cancel();
        }
    }

    public boolean supportCancel() {
        return true;
    }

    public boolean supportPause() {
        return true;
    }

    public boolean supportResume() {
        return mAutoResume;
    }

    public void cancel() {
        mCancelled = true;
        okhttp3.Call call = mCall;
        if (call != null) {
            call.cancel();
        }
    }

    public boolean isCancelled() {
        return mCancelled;
    }
}
