/*
 * Stand-in for com.core.android.volley.VolleyLog (the maker's core library): logging of the request
 * queue through android.util.Log under the tag "Volley".
 */
package com.core.android.volley;

import android.util.Log;

import java.util.Locale;

public class VolleyLog {

    public static String TAG = "Volley";

    public static void e(String format, Object... args) {
        Log.e(TAG, buildMessage(format, args));
    }

    public static void e(Throwable tr, String format, Object... args) {
        Log.e(TAG, buildMessage(format, args), tr);
    }

    public static void wtf(String format, Object... args) {
        Log.wtf(TAG, buildMessage(format, args));
    }

    private static String buildMessage(String format, Object... args) {
        String msg = (args == null || args.length == 0) ? format : String.format(Locale.US, format, args);
        return "[" + Thread.currentThread().getId() + "] " + msg;
    }
}
