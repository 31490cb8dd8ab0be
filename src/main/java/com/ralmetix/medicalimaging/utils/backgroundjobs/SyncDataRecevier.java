/*
 * A WakefulBroadcastReceiver that BackgroundJobs' alarm PendingIntent targets; its onReceive body
 * is empty.
 */
package com.ralmetix.medicalimaging.utils.backgroundjobs;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

public class SyncDataRecevier extends WakefulBroadcastReceiver{
    public SyncDataRecevier() {

    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
