// Stand-in for Flurry analytics com.flurry.android.FlurryAgent (usage statistics sent to Flurry). The calls
// the app makes (onStartSession(Context, String), onEvent, setLogEvents, setCaptureUncaughtExceptions) are
// not in the served Flurry 12.x, and the analytics service is not used here: they do nothing.
package com.flurry.android;

import android.content.Context;

import java.util.Map;

public class FlurryAgent {
    public static void setCaptureUncaughtExceptions(boolean capture) {
    }

    public static void setLogEvents(boolean logEvents) {
    }

    public static void onStartSession(Context context, String apiKey) {
    }

    public static void onEndSession(Context context) {
    }

    public static void onEvent(String eventId, Map<String, String> parameters) {
    }
}
