// Stand-in for Google Play services tasks (com.google.android.gms.tasks), not the real library:
// a finished task, either successful with a result or failed; success listeners get the result
// posted on the main thread, as the real Task does.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

/**
 * Every task here is already complete; a real Task may complete later.
 */
public class Task<TResult> {

    private final boolean successful;
    private final TResult result;

    private Task(boolean successful, TResult result) {
        this.successful = successful;
        this.result = result;
    }

    public static <TResult> Task<TResult> forResult(TResult result) {
        return new Task<>(true, result);
    }

    public static <TResult> Task<TResult> forFailure() {
        return new Task<>(false, null);
    }

    public Task<TResult> addOnSuccessListener(final OnSuccessListener<? super TResult> listener) {
        if (successful) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess(result);
                }
            });
        }
        return this;
    }
}
