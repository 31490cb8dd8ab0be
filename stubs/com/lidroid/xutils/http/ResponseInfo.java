/*
 * Stand-in for com.lidroid.xutils.http.ResponseInfo (xUtils 2): the outcome of a finished transfer
 * (for a download: the file written).
 */
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {

    public final T result;

    public final int statusCode;

    /** Length of the answer's body in bytes as the server gave it, -1 when unknown. */
    public final long contentLength;

    public ResponseInfo(T result, int statusCode, long contentLength) {
        this.result = result;
        this.statusCode = statusCode;
        this.contentLength = contentLength;
    }
}
