package com.ralmetix.medicalimaging.utils.backgroundjobs;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Build;

/**
 * The periodic data sync job (JobScheduler form of SyncDataRecevier): like the receiver, it has
 * no work of its own and ends at once.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class SyncDataJobService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
