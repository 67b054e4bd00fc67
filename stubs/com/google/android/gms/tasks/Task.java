// Stand-in for Google Play services tasks (a Google service, plain stand-in): an already
// successful task that calls its success listeners at once; the stand-in lookup never fails.
package com.google.android.gms.tasks;

import android.app.Activity;

public class Task<TResult> {
    private final TResult result;

    private Task(TResult result) {
        this.result = result;
    }

    public static <TResult> Task<TResult> forResult(TResult result) {
        return new Task<>(result);
    }

    public Task<TResult> addOnSuccessListener(Activity activity,
            OnSuccessListener<? super TResult> l) {
        l.onSuccess(result);
        return this;
    }

    public Task<TResult> addOnFailureListener(Activity activity, OnFailureListener l) {
        return this;
    }
}
