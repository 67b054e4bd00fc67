// Stand-in for Google Play services tasks (a Google service, plain stand-in): an already
// completed task that calls its listeners at once.
package com.google.android.gms.tasks;

import android.app.Activity;

public class Task<TResult> {
    private final TResult result;
    private final Exception exception;

    private Task(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public static <TResult> Task<TResult> forResult(TResult result) {
        return new Task<>(result, null);
    }

    public static <TResult> Task<TResult> forException(Exception e) {
        return new Task<>(null, e);
    }

    public Task<TResult> addOnSuccessListener(Activity activity,
            OnSuccessListener<? super TResult> l) {
        if (exception == null) {
            l.onSuccess(result);
        }
        return this;
    }

    public Task<TResult> addOnFailureListener(Activity activity, OnFailureListener l) {
        if (exception != null) {
            l.onFailure(exception);
        }
        return this;
    }
}
