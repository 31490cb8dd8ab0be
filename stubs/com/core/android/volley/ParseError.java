/*
 * Stand-in for com.core.android.volley.ParseError (the maker's core library): the answer came but
 * could not be read.
 */
package com.core.android.volley;

public class ParseError extends VolleyError {

    public ParseError() {
    }

    public ParseError(NetworkResponse networkResponse) {
        super(networkResponse);
    }

    public ParseError(Throwable cause) {
        super(cause);
    }
}
