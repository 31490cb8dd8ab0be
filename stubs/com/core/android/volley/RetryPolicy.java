/*
 * Stand-in for com.core.android.volley.RetryPolicy (the maker's core library): how long one attempt
 * may take and whether a timed-out request is tried again.
 */
package com.core.android.volley;

public interface RetryPolicy {

    int getCurrentTimeout();

    int getCurrentRetryCount();

    /** Prepares the next attempt, or throws the error when no attempt is left. */
    void retry(VolleyError error) throws VolleyError;
}
