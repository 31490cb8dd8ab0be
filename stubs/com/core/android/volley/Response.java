/*
 * Stand-in for com.core.android.volley.Response (the maker's core library): the parsed result of a
 * request or its error, with the listener interfaces the app's requests and callers implement.
 */
package com.core.android.volley;

public class Response<T> {

    /** Receives the parsed result, on the main thread. */
    public interface Listener<T> {
        void onResponse(T response);
    }

    /** Receives the error of a failed request, on the main thread. */
    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }

    public static <T> Response<T> success(T result, Cache.Entry cacheEntry) {
        return new Response<T>(result, cacheEntry);
    }

    public static <T> Response<T> error(VolleyError error) {
        return new Response<T>(error);
    }

    public final T result;

    /** What the queue keeps for this answer when the request may be cached. */
    public final Cache.Entry cacheEntry;

    public final VolleyError error;

    public boolean isSuccess() {
        return error == null;
    }

    private Response(T result, Cache.Entry cacheEntry) {
        this.result = result;
        this.cacheEntry = cacheEntry;
        this.error = null;
    }

    private Response(VolleyError error) {
        this.result = null;
        this.cacheEntry = null;
        this.error = error;
    }
}
