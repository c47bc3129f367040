package me.garrevo.cheshmakplussdk.core.utils;

import android.os.AsyncTask;

public class TaskExecutor {

    /**
     * Runs the task on the pool executor, so that tasks run side by side.
     */
    @SafeVarargs
    public static <P> void execute(AsyncTask<P, ?, ?> task, P... params) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
