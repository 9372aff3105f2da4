/*
 * Runs a scheduled job by handing the upload to LogUploadService.
 */
package com.adgyde.android;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;

import analytics.LogUploadService;

/**
 * The scheduled job (id 1000, see Utils.scheduleJob): starts LogUploadService, which uploads.
 */
public class AppJobService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        startService(new Intent(this, LogUploadService.class));
        // Returning false tells the system that the job's work is finished, because the service
        // does the upload itself.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning false asks the system not to reschedule a stopped job.
        return false;
    }
}
