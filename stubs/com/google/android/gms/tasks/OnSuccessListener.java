// Stand-in for Google Play services tasks (com.google.android.gms.tasks), not the real library:
// the listener that a Task hands its result to.
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {

    void onSuccess(TResult result);
}
