// Stand-in for Xiaomi push com.xiaomi.mipush.sdk.MiPushClient. The push service is not available here:
// registering does nothing, no registration id is ever given and no message arrives. Alias and topic
// calls do nothing; the list of subscribed topics is empty.
package com.xiaomi.mipush.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MiPushClient {
    public static void registerPush(Context context, String appId, String appKey) {
    }

    public static void unregisterPush(Context context) {
    }

    /** No registration id: the device never registers with the push service. */
    public static String getRegId(Context context) {
        return null;
    }

    public static void setAlias(Context context, String alias, String category) {
    }

    public static void subscribe(Context context, String topic, String category) {
    }

    public static void unsubscribe(Context context, String topic, String category) {
    }

    public static List<String> getAllTopic(Context context) {
        return new ArrayList<String>();
    }
}
