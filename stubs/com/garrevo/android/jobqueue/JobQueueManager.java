// Stand-in for the Garrevo job queue library (com.garrevo.android.jobqueue), not the real library:
// a small working queue that runs each added job off the main thread, one after another, in order.
package com.garrevo.android.jobqueue;

import android.content.Context;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class JobQueueManager {

    private static final String TAG = "JobQueueManager";

    private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "job-queue");
            thread.setDaemon(true);
            return thread;
        }
    });

    public JobQueueManager(Context context) {
    }

    public void addJob(final Job job) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    job.onRun();
                } catch (Throwable throwable) {
                    Log.e(TAG, "job " + job.getClass().getName() + " failed", throwable);
                }
            }
        });
    }
}
