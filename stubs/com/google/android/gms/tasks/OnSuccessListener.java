// Stand-in for Google Play services tasks (a Google service, plain stand-in): success callback.
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
