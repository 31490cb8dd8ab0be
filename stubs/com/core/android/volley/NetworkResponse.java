/*
 * Stand-in for com.core.android.volley.NetworkResponse (the maker's core library): the raw answer of
 * one HTTP request (status, body bytes, headers) handed to Request.parseNetworkResponse.
 */
package com.core.android.volley;

import java.util.Collections;
import java.util.Map;

public class NetworkResponse {

    public final int statusCode;

    public final byte[] data;

    /** Response headers; looked up without regard to case. */
    public final Map<String, String> headers;

    /** True when the server answered 304 and data is the cached body. */
    public final boolean notModified;

    public final long networkTimeMs;

    public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers,
                           boolean notModified, long networkTimeMs) {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers == null ? Collections.<String, String>emptyMap() : headers;
        this.notModified = notModified;
        this.networkTimeMs = networkTimeMs;
    }

    public NetworkResponse(byte[] data, Map<String, String> headers) {
        this(200, data, headers, false, 0);
    }
}
