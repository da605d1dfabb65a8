// Stand-in for play-services tasks (the served one needs play-services-basement): told when a
// task completes.
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
