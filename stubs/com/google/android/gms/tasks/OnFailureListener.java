// Stand-in for Google Play services tasks (a Google service, plain stand-in): failure callback.
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
