/*
 * Lazily creates one JobQueueManager on the application context and returns it to every caller;
 * synchronized so concurrent first calls share one manager.
 */
package me.garrevo.android.sdk.core.job;

import android.content.Context;

import com.garrevo.android.jobqueue.JobQueueManager;

public class JobQueueFactory {

    private static JobQueueManager jobManager;

    public static synchronized JobQueueManager getJobManager(Context context) {
        if (jobManager == null) {
            jobManager = new JobQueueManager(context.getApplicationContext());
        }
        return jobManager;
    }
}
