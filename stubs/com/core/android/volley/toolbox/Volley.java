/*
 * Stand-in for com.core.android.volley.toolbox.Volley (the maker's core library): makes a started
 * RequestQueue.
 */
package com.core.android.volley.toolbox;

import android.content.Context;

import com.core.android.volley.RequestQueue;

public class Volley {

    public static RequestQueue newRequestQueue(Context context, int threadPoolSize) {
        RequestQueue queue = new RequestQueue(threadPoolSize);
        queue.start();
        return queue;
    }

    public static RequestQueue newRequestQueue(Context context) {
        RequestQueue queue = new RequestQueue();
        queue.start();
        return queue;
    }
}
