/*
 * Schedules background sync work from the application context. Below API 21 it sets a repeating
 * wakeup alarm that targets SyncDataRecevier; from API 21 on it schedules a one-off JobScheduler
 * job for SyncDataJobService.
 */
package com.ralmetix.medicalimaging.utils.backgroundjobs;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.support.annotation.RequiresApi;

import com.ralmetix.medicalimaging.app.App;

public class BackgroundJobs {
    private PendingIntent mPendingIntent;
    private AlarmManager mAlarmManager;

    public void startJob() {
        if (Build.VERSION.SDK_INT < 21) {
            startAlarmJob();
        } else {
            startJobService();
        }
    }

    private void startAlarmJob() {
        mAlarmManager = (AlarmManager) App.getContext().getSystemService(Context.ALARM_SERVICE);
        Intent intent=new Intent(App.getContext(),SyncDataRecevier.class);
        mPendingIntent=PendingIntent.getBroadcast(App.getContext(),0,intent,0);
        // Fires every 180 minutes (10,800,000 ms), first one minute after now on the elapsed-time
        // clock. Because the alarm is inexact, the system may shift the firings.
        long interval=1000*60*180;
        long first = SystemClock.elapsedRealtime()+1000*60;
        mAlarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, first, interval, mPendingIntent);
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private void startJobService() {
        JobScheduler jobScheduler = (JobScheduler) App.getContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        ComponentName serviceName = new ComponentName(App.getContext(), SyncDataJobService.class);
        // The job id is the app context's hashCode. Scheduling again with the same id replaces the
        // pending job instead of adding another.
        JobInfo.Builder builder = new JobInfo.Builder(App.getContext().hashCode(),serviceName);
        // With both latency and deadline set to 60 seconds, the job runs after about a minute.
        // Once the deadline passes it can run even without an unmetered network.
        builder.setMinimumLatency(60*1000).setOverrideDeadline(60*1000).setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED);
        jobScheduler.schedule(builder.build());
    }
}
