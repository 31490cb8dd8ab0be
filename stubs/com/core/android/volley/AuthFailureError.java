/*
 * Stand-in for com.core.android.volley.AuthFailureError (the maker's core library): thrown by
 * getHeaders/getBody, or delivered when the server answers 401 or 403.
 */
package com.core.android.volley;

public class AuthFailureError extends VolleyError {

    public AuthFailureError() {
    }

    public AuthFailureError(NetworkResponse response) {
        super(response);
    }

    public AuthFailureError(String message) {
        super(message);
    }
}
