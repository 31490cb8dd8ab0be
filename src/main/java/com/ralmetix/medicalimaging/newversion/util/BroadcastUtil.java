/*
 * Thin wrappers that route register, unregister and send calls through the LocalBroadcastManager
 * for App.getContext(), so broadcasts reach only receivers registered through this same manager.
 */
package com.ralmetix.medicalimaging.newversion.util;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.ralmetix.medicalimaging.app.App;

/**
 * <pre>
 *         desc   : 广播工具类
 * </pre>
 */
public class BroadcastUtil {

    /**
     * Each call fetches the manager again. A receiver registered here must be removed with
     * unregisterReceiver, which uses the same manager.
     */
    public static void registerReceiver(BroadcastReceiver receiver, IntentFilter intentFilter) {
        LocalBroadcastManager.getInstance(App.getContext()).registerReceiver(receiver, intentFilter);
    }

    public static void unregisterReceiver(BroadcastReceiver broadcastReceiver) {
        LocalBroadcastManager.getInstance(App.getContext()).unregisterReceiver(broadcastReceiver);
    }

    public static void sendBroadcast(Intent intent) {
        LocalBroadcastManager.getInstance(App.getContext()).sendBroadcast(intent);
    }
}
