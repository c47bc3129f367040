// Stand-in for the Garrevo job queue library (com.garrevo.android.jobqueue), not the real library:
// the job type that JobQueueManager runs.
package com.garrevo.android.jobqueue;

public abstract class Job {

    /**
     * Does the job's work; called on the queue's worker thread.
     */
    public abstract void onRun() throws Throwable;
}
